package cn.brivovia.uikit.webview.scheme;

/**
 * Url schemes AGWebViewClient hands to other apps.
 */
public interface SchemeConstant {
    String SCHEME_MAILTO = "mailto:";
    String SCHEME_GEO = "geo:";
    String SCHEME_TEL = "tel:";
    String SCHEME_SMS = "sms:";
    String SCHEME_SMSTO = "smsto:";
    String SCHEME_MMS = "mms:";
    String SCHEME_MMSTO = "mmsto:";
}
