package gt.outlier.nutritionist.services;

import android.content.Context;
import android.text.TextUtils;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.entity.User;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A plain-text message sent over SMTP. The server and the sender come from the resources
 * smtp_host, smtp_port and smtp_from.
 */
public class Mail {

    private String[] mTo;
    private String mSubject;
    private String mBody;

    public void setTo(String[] to) {
        mTo = to;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void send() throws Exception {
        // No context is passed in, so the resources are read through the models' context.
        Context context = User.model().getContext();

        Properties props = new Properties();
        props.put("mail.smtp.host", context.getString(R.string.smtp_host));
        props.put("mail.smtp.port", String.valueOf(context.getResources().getInteger(R.integer.smtp_port)));

        MimeMessage message = new MimeMessage(javax.mail.Session.getInstance(props));
        message.setFrom(new InternetAddress(context.getString(R.string.smtp_from)));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(TextUtils.join(",", mTo)));
        message.setSubject(mSubject);
        message.setSentDate(new Date());
        message.setText(mBody);

        Transport.send(message);
    }
}
