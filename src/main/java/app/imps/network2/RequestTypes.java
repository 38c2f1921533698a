package app.imps.network2;

/**
 * Request kind names as plain strings. The fields are not final, so any code can reassign them.
 */
public class RequestTypes
{
    public static String getType = "get";
    public static String postType = "post";
    public static String fileDownloadType = "filedownload";
    public static String postBodyAsJsonForQrType = "post_body_as_json_for_qr";
    public static String postBodyAsJsonType = "post_body_as_json";
    public static String uploadImageType = "uploadImage";
    public static String downloadImageType = "downloadImage";
    // Bill-payment lists are fetched like the other master lists, the bill itself is posted.
    public static String MASTER_DATA = getType;
    public static String BILL_FETCH = postType;
}
