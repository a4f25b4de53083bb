package norvevia.myview;

/**
 * 请求焦点的时机
 *
 */
public enum LthjPopupWindow$DisType {
    doRequest,
    noRequest
}
