package cn.dallevan.ftimpl.message.modules;

import java.util.Comparator;

class BaseMsgHandler$6 implements Comparator<MsgEntity> {
    final BaseMsgHandler handler;

    BaseMsgHandler$6(BaseMsgHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(MsgEntity o1, MsgEntity o2) {
        return compareByPriority(o1, o2);
    }

    //优先级高的放前面
    public int compareByPriority(MsgEntity o1, MsgEntity o2) {
        if (o2.priority > o1.priority) {
            return 1;
        }
        return o2.priority < o1.priority ? -1 : 0;
    }

}
