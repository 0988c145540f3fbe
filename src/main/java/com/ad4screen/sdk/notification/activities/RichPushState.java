/*
 * Marks whether RichPush is showing a web page; RichPush's finish checks it.
 */
package com.ad4screen.sdk.notification.activities;

enum RichPushState
{
    NONE, WEBVIEW
}
