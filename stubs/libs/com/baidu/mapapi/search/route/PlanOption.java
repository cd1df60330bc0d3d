// Stand-in for the Baidu map SDK: common part of route requests.
package com.baidu.mapapi.search.route;

@SuppressWarnings("unchecked")
public class PlanOption<T extends PlanOption<T>> {
    PlanNode from, to;

    public T from(PlanNode from) { this.from = from; return (T) this; }

    public T to(PlanNode to) { this.to = to; return (T) this; }
}
