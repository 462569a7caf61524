/*
 * Command kinds a page can send; None covers unknown or malformed messages.
 */
package com.cysavik.topgamenews.web;

public enum WebCmdType {
    None,
    Share,
    OpenUrl,
    CommentResult,
    ReportSuccess
}
