package cn.dallevan.gpms.sdk.resource;

public enum Resource {
    v1, v2
}
