package cn.dallevan.base.activity;

public enum ActivityLifeCycle {
    LIFE_ON_RESUME,
    LIFE_ON_PAUSE,
    LIFE_ON_DESTROY
}
