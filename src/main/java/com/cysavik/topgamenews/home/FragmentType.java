package com.cysavik.topgamenews.home;

/**
 * Description: 碎片类型
 */
enum FragmentType {
    /**
     * Kinds of home fragment; the trailing comments give each one's label.
     */
    News, // 要闻
    Subscribe, // 订阅
    Like // 喜欢
}
