/*
 * Crash reporter installed as an uncaught-exception handler. The constructor captures whichever
 * default handler is set at that moment, so it has to be built before it is installed.
 * uncaughtException writes a report and then hands the exception to that earlier handler.
 * sendCrashReport collects the app version, the API URL, whether a session token exists, the
 * user's JSON, the message, the cause chain and the stack trace. It saves them as a timestamped
 * file and mails them from a background thread.
 */
package gt.outlier.nutritionist.services;

import android.content.Context;
import android.content.pm.PackageManager;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.entity.User;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DebugHandler implements Thread.UncaughtExceptionHandler
{

  private Thread.UncaughtExceptionHandler DefUEH;
  private Context mContext;

  public DebugHandler(Context context){
    mContext = context;
    DefUEH = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex)
  {
    sendCrashReport(ex);
    DefUEH.uncaughtException(thread, ex);
  }

  /**
   * Appends each cause's text and stack trace, then recurses down the chain. For example, if ex is
   * caused by A, which is caused by B, A is written first and then B. With no cause, details comes
   * back unchanged.
   */
  private String getCause(Throwable inThrowable, String details)
  {
    Throwable cause = inThrowable.getCause();

    if (cause != null)
    {
      details += "Cause: " + cause + "\n \n";

      if (cause.getStackTrace().length > 0)
      {
        StackTraceElement trace[] = cause.getStackTrace();

        details += "StackTrace: \n";

        for (StackTraceElement traceElement : trace)
        {
          details += traceElement.toString() + "\n";
        }

        details += "\n \n";
      }

      if (cause.getCause() != null)
      {
        details = getCause(cause, details);
      }
    }

    return details;
  }
  public void sendCrashReport(Throwable ex)
  {
    if (ex != null)
    {
      String details = "VERSION: \n \n";

      try
      {
        String package_name = mContext.getPackageName();
        String version_name = mContext.getPackageManager().getPackageInfo(package_name, 0).versionName;
        int version_code = mContext.getPackageManager().getPackageInfo(package_name,0).versionCode;
        // If the package lookup throws, details keeps only the VERSION header and the report
        // carries on.
        details = "VERSION: \n \n";
        details += "Package Name: " + package_name + "\n";
        details += "Version Code: " + version_code + "\n";
        details += "Version Name: " + version_name + "\n";
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }

      details += " API URL : " + mContext.getString(R.string.website_url) + "\n";
      // the session token is only reported as present or missing, never in clear text
      String token = Session.getString(mContext, "user_token");
      details += " TOKEN : " + (token == null ? "null" : "<hidden>") + "\n";
      // The user line appears only when the stored user_id matches a User and its JSON builds
      // without error.
      User u = User.model().findById(Session.getInt(mContext, "user_id"));
      if (u != null) {
        try {
          details += " USER : " + u.getJSON().toString() + "\n \n";
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (ex.getMessage() != null)
      {
        details += "Message: " + ex.getMessage() + "\n \n";
      }

      // Causes are written before the exception's own text and stack trace.
      details = getCause(ex, details);

      if (ex.toString() != null)
      {
        details += "Exception: " + ex.toString() + "\n \n";
      }

      if (ex.getStackTrace() != null && ex.getStackTrace().length > 0)
      {
        StackTraceElement result[] = ex.getStackTrace();

        details += "StackTrace: \n";

        for (StackTraceElement aResult : result)
        {
          details += aResult.toString() + "\n";
        }

        details += "\n \n";
      }

      // The name includes currentTimeMillis, so each crash gets its own file; mkdirs creates the
      // folder on first use.
      File file = new File(mContext.getFilesDir().getAbsolutePath() + "/ProgressTrackerCrash/errlog" + System.currentTimeMillis() + ".txt");
      DataOutputStream out = null;
      try
      {
        file.getParentFile().mkdirs();
        file.createNewFile();
        out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes(details);
        out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

      final String body = details;

      // Sending runs on a new thread, and send failures are only printed.
      new Thread(() -> {
        Mail m = new Mail();

        m.setTo(new String[]{"crash-reports@mail.example"});
        m.setSubject("Nutritionist 3 : Crash report");
        m.setBody(body);

        try
        {
          m.send();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }).start();
    }
  }
}
