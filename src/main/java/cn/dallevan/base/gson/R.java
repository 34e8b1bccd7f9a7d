package cn.dallevan.base.gson;

public final class R {
}
