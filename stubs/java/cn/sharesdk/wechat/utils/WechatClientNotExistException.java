/* Stand-in for ShareSDK's WeChat error type: what a WeChat platform reports when no WeChat client is installed. */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
