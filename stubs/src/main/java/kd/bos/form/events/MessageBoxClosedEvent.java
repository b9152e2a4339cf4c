// Stand-in for the platform's event raised when a message box closes.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.MessageBoxResult;

public class MessageBoxClosedEvent extends EventObject {

    private final String callBackId;
    private final int result;
    private final String customVaule;

    public MessageBoxClosedEvent(Object source, String callBackId, int result, String customVaule) {
        super(source);
        this.callBackId = callBackId;
        this.result = result;
        this.customVaule = customVaule;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public MessageBoxResult getResult() {
        for (MessageBoxResult r : MessageBoxResult.values()) {
            if (r.getValue() == result) {
                return r;
            }
        }
        return MessageBoxResult.None;
    }

    public int getResultValue() {
        return result;
    }

    public String getCustomVaule() {
        return customVaule;
    }
}
