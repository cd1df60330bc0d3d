// Stand-in for the BeeCloud pay SDK (result of a payment).
package cn.beecloud.entity;

public class BCPayResult {
    public static final String RESULT_SUCCESS = "SUCCESS", RESULT_FAIL = "FAIL", RESULT_CANCEL = "CANCEL";
    private final String result, errMsg;

    public BCPayResult(String result, String errMsg) { this.result = result; this.errMsg = errMsg; }

    public String getResult() { return result; }
    public String getErrMsg() { return errMsg; }
}
