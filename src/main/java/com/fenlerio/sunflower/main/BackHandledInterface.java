package com.fenlerio.sunflower.main;

/**
 * 将Fragment的返回事件 由 activity 处理
 */
public interface BackHandledInterface {
    /**
     * @param selectedFragment 即将获得 返回事件 处理的 Fragment
     */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
