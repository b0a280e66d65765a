// Stand-in for the divider decoration library (obfuscated name com.a.a.h), which no registry
// serves: its builder returns the support library's DividerItemDecoration with a solid divider.
package com.a.a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;

public final class h {

    private h() {
    }

    /** Builder: {@code new h.a_2(context).a(color).b(sizePx).b()}. */
    public static class a_2 {
        private final Context context;
        private int color;
        private int size = 1;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the divider colour (an ARGB int). */
        public a_2 a(int color) {
            this.color = color;
            return this;
        }

        /** Sets the divider height in pixels. */
        public a_2 b(int size) {
            this.size = size;
            return this;
        }

        /** Builds a VERTICAL-list decoration: a horizontal divider {@code size} px high below each row. */
        public DividerItemDecoration b() {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(color);
            divider.setSize(0, size);
            DividerItemDecoration decoration =
                    new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(divider);
            return decoration;
        }
    }
}
