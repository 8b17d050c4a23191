// Stand-in for moe.banana:jsonapi2 (JSON:API over Moshi), which is not served here.
package moe.banana.jsonapi2;

/**
 * One entry of a document's "errors" array.
 */
public class Error {

    private String status;
    private String code;
    private String title;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
