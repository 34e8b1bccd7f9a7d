/*
 * Defines a tab view that returns its View, takes a background, icon and title through chainable
 * setters, and returns the icon and title it holds. TabIcon and TabTitle have private
 * constructors, so they can be created only through their nested builders. Each keeps a reference
 * to its builder and reads its getters straight from it, so calling a builder setter after build
 * also changes the object already built. Any field not set keeps the builder's default.
 */
package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public interface ITabView {
    View getTabView();

    ITabView setBackground(int drawableResId);

    ITabView setIcon(TabIcon icon);

    ITabView setTitle(TabTitle title);

    TabIcon getIcon();

    TabTitle getTitle();

    class TabIcon {

        static public class IconBuilder {
            private Drawable normalIcon;
            private Drawable selectedIcon;
            /**
             * Width and height stay -1 unless setSize is called.
             */
            private int width = -1;
            private int height = -1;
            private int gravity = Gravity.START;
            private int padding = 0;

            public IconBuilder setIcons(Drawable normal, Drawable selected) {
                this.normalIcon = normal;
                this.selectedIcon = selected;
                return this;
            }

            public IconBuilder setSize(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            /**
             * Only the four single gravities are accepted. Any other value throws
             * IllegalStateException and keeps the previous gravity; for example, Gravity.LEFT or
             * START|TOP both throw.
             */
            public IconBuilder setGravity(int gravity) {
                if (gravity != Gravity.START &&
                        gravity != Gravity.END &&
                        gravity != Gravity.TOP &&
                        gravity != Gravity.BOTTOM) {
                    throw new IllegalStateException("iconGravity only support Gravity.START " +
                            "or Gravity.END or Gravity.TOP or Gravity.BOTTOM");
                } else {
                    this.gravity = gravity;
                    return this;
                }
            }

            public IconBuilder setPadding(int padding) {
                this.padding = padding;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(this);
            }
        }

        /**
         * Every getter below reads from this builder, so the builder's defaults show through for
         * any field left unset.
         */
        private IconBuilder config;

        private TabIcon(IconBuilder config) {
            this.config = config;
        }


        public Drawable getNormalIcon() {
            return config.normalIcon;
        }

        public Drawable getSelectedIcon() {
            return config.selectedIcon;
        }

        public int getGravity() {
            return config.gravity;
        }

        public int getIconWidth() {
            return config.width;
        }

        public int getIconHeight() {
            return config.height;
        }

        public int getIconPadding() {
            return config.padding;
        }
    }

    class TabTitle {

        static public class TitleBuilder {
            /**
             * Defaults used when setColors, setTextSize or setText are not called; the colors are
             * ARGB ints with full alpha.
             */
            private int selectedColor = 0xFFFF4081;
            private int normalColor = 0xFF757575;
            private int textSize = 16;
            private String text = "";

            public TitleBuilder setColors(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public TitleBuilder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TitleBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }

        private TitleBuilder config;

        private TabTitle(TitleBuilder config) {
            this.config = config;
        }


        public int getSelectedColor() {
            return config.selectedColor;
        }


        public int getNormalColor() {
            return config.normalColor;
        }

        public int getTextSize() {
            return config.textSize;
        }

        public String getText() {
            return config.text;
        }

    }
}
