/*
 * Uploads the named file as multipart data through the "file" request.
 */
package gt.outlier.nutritionist.api;

public class SendFileRequest extends BaseRequest {

    public SendFileRequest(final API api, final String fileName, IGetRequest callbacks) {
        super(api, "file", callbacks);
        setMultipartParams(null, fileName);
    }

}
