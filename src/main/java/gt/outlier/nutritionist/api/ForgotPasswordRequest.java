package gt.outlier.nutritionist.api;

import java.util.HashMap;

public class ForgotPasswordRequest extends BaseRequest {

    /**
     * Only the email is sent; BaseRequest builds the forgotpassword body from it.
     */
    public ForgotPasswordRequest(API api, String email, String phone, IGetRequest callbacks)
    {
        super(api, "forgotpassword", callbacks);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        setParams(params);
    }

}
