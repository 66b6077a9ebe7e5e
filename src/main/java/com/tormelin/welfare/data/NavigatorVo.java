package com.tormelin.welfare.data;

import annotations.Nullable2;

/**
 * No hashCode override, so two navigators with equal fields still hash by identity. String fields
 * may be null; successorType reads 0 when unset.
 */
public final class NavigatorVo {
    @Nullable2
    private String title;
    @Nullable2
    private String image;
    private int successorType;
    @Nullable2
    private String successorContent;

    public final void setImage(@Nullable2 String image) {
        this.image = image;
    }

    public final void setTitle(@Nullable2 String title) {
        this.title = title;
    }

    public final void setSuccessorContent(@Nullable2 String successorContent) {
        this.successorContent = successorContent;
    }

    public final void setSuccessorType(int successorType) {
        this.successorType = successorType;
    }

    @Nullable2
    public final String getImage() {
        return image;
    }

    @Nullable2
    public final String getTitle() {
        return title;
    }

    public final int getSuccessorType() {
        return successorType;
    }

    @Nullable2
    public final String getSuccessorContent() {
        return successorContent;
    }
}
