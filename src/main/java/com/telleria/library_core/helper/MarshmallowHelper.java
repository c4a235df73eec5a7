/*
 * Concrete PermissionHelper that passes its request code to the base class, sends a full grant to
 * onCreateMain, and sends the execute, settings and final denials to finishApp, while the first
 * retryable denial triggers nothing.
 */
package com.telleria.library_core.helper;

public class MarshmallowHelper extends PermissionHelper{
    public MarshmallowHelper(int requestCode) {
        super(requestCode);
    }

    /**
     * 权限检查通过时
     */
    @Override
    protected void onAllowed(){
          onCreateMain();
    }
    /**
     * 拒绝时
     */
    @Override
    protected void onExecuteDenied(){
        finishApp();

    }

    /**
     * 需要再重试时
     */
    @Override
    protected void onFirstDenied(){

    }

    /**
     * 申请权限 拒绝去开启时
     */
    @Override
    protected void onGoSettingDenied(){
        finishApp();
    }
    /**
     * denied 重试继续拒绝时
     */
    @Override
    protected void onFinallyDenied(){
        finishApp();
    }
    private void onCreateMain(){

    }
    private void finishApp(){
    }
}
