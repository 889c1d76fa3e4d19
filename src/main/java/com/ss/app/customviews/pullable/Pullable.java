package com.ss.app.customviews.pullable;

/**
 * 具体作用：为了能让自定义的控件获得支持
 * 使用说明：自定义的 View、ScrollView、ListView、GridView实现此接口即可
 * 实现这个接口使该控件能够被 PullToRefreshLayout 所识别处理
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * 
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     * 
     * @return true如果可以上拉否则返回false
     */
    boolean canPullUp();
}
