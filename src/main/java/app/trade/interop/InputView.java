/*
 * Abstracts a text input that trade code can fill, read, clear and hide.
 */
package app.trade.interop;

public interface InputView{
    void setText(CharSequence text);

    String getText2();

    void clear();

    void hide();

    void setHint2(CharSequence text);
}
