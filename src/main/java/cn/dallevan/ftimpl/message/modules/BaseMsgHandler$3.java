package cn.dallevan.ftimpl.message.modules;

import cn.dallevan.base.log.LogHelper;

class BaseMsgHandler$3 implements ModuleInitCallback {
    final BaseMsgHandler handler;
    final int scene;

    @Override
    public void onInitComplete() {
        LogHelper.d(handler.getLogTag(), "onSceneChanged after init complete, current scene:" + scene);
        handler.handleCurrentScene(scene);
    }

    /**
     * Replays a scene change that arrived before init finished, using the scene captured at that
     * time.
     */
    BaseMsgHandler$3(BaseMsgHandler handler, int scene) {
        this.handler = handler;
        this.scene = scene;
    }
}
