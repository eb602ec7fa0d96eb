/*
 * Int codes for the framework's built-in notification types, used as Handler message codes. Each
 * is 0xF00000 plus a distinct low byte, which makes them negative as Java ints. A new code must
 * pick an unused low byte; declaration order does not follow numeric order, e.g. WEIXIN_SHARE is
 * 0xF0000006.
 */
package org.prinelix.relativity.message;

public class ProtectedNotificationType {

    public static final int DIALOG_SHOW = 0xF0000001;

    public static final int DIALOG_HIDE = 0xF0000002;

    public static final int TOAST_SHOW = 0xF0000003;

    public static final int TASK_CALLBACK_SUCCESSED = 0xF0000004;

    public static final int TASK_CALLBACK_FAILED = 0xF0000005;

    //活动窗口完成消息
    public static final int FRAGMENT_FINISH_MESSSAGE = 0xF0000008;

    public static final int IMAGE_LOADER_MESSSAGE = 0xF0000009;

    public static final int IMAGE_LOADER_PRE_LOAD_MESSSAGE = 0xF0000007;

    public static final int ALIPAY = 0xF0000010;
    public static final int ALIPAY_PAY_SUCCESS = 0xF0000011;

    public static final int WEIXIN_PAY = 0xF0000017;
    public static final int WEIXIN_SHARE = 0xF0000006;

    public static final int NOTIFICATION_ARRIVAL = 0xF0000014;

    public static final int INPUT_METHOD_RESIZE = 0xF0000013;
    public static final int INPUT_METHOD_HIDDEN = 0xF0000015;
    public static final int INPUT_METHOD_SHOWN = 0xF0000016;

    public static final int CONNECTION_CHANGED = 0xF0000012;

}
