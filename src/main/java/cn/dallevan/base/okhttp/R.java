package cn.dallevan.base.okhttp;

public final class R {
}
