/*
 * A singleton that holds an initialization flag in a static field set through setInitStatus.
 */
package prj.iyinghun.platform.sdk.manager;

public class YH_Common {
    private static final YH_Common instance = new YH_Common();
    private static boolean isInit = false;  //记录初始化状态

    public static YH_Common getInstance(){ return instance; }

    public void setInitStatus(boolean initStatus){
        isInit = initStatus;
    }
}
