package cn.dallevan.base;

public final class R {
}
