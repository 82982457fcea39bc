package jsd.lib.widget.refreshlayout;

/**
 * 刷新方向：TOP 下拉刷新，BOTTOM 上拉加载
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM
}
