/*
 * Formats a card number as it is typed, detects the card brand, and draws that brand's logo at the
 * right edge of the field. onTextChanged strips spaces, tries each brand's pattern, and updates
 * cardType and cardLogo. The watcher added in init then puts a space before the newest digit at
 * group boundaries for cardType, and onDraw paints cardLogo. onTextChanged calls init itself while
 * cardTypes is still null.
 */
package com.gartalor.mobile.view.helper.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

import cards.CardType;

public class CreditCardEditText extends TextInputEditText {
    /**
     * previousCardType is assigned only in init, so text that matches no pattern sets cardType
     * back to DEFAULT.
     */
    public CardType cardType, previousCardType;

    /**
     * Filled by init with every brand except DEFAULT; the first pattern that matches wins, so list
     * order sets priority.
     */
    public ArrayList<CardType> cardTypes = null;
    // Static, so it is set already when onTextChanged runs from the superclass constructor.
    public static final int defaultIconResId = CardType.DEFAULT.getDrawableResId();
    public int cardIconResId = 0;
    public Drawable cardLogo;


    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        cardType = previousCardType = CardType.DEFAULT;

        if (cardTypes == null) {
            cardTypes = new ArrayList<>();

            for (CardType c : CardType.values()) {
                if (!c.equals(CardType.DEFAULT))
                    cardTypes.add(c);
            }
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least two characters. DEFAULT and any brand not listed below get no
                // separators.
                if (cardType != null && s.length() - 1 > 0) {
                    char last = s.charAt(s.length() - 1);

                    switch (cardType) {
                        case VISA:
                        case MASTER_CARD:
                        case DISCOVER: {
                            // A four-digit group plus its space takes five characters. Typing
                            // "12345" gives length 5, so "1234 5"; reaching "1234 56789" (length
                            // 10) gives "1234 5678 9".
                            if (s.length() % 5 == 0)
                                insertSeparator(CreditCardEditText.this, s, last);
                            break;
                        }
                        case AMERICAN_EXPRESS: {
                            // American Express groups as 4-6-5, so a separator goes in when the
                            // 5th and 11th digits arrive (lengths 5 and 12 with the first separator): "1234 567890 12345".
                            if (s.length() == 5 || s.length() == 12)
                                insertSeparator(CreditCardEditText.this, s, last);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cardLogo == null) {
            return;
        }

        // Leave room for the error icon when an error is shown
        int iconWidth = 0;
        // Reserves 32 dp, converted to pixels, so the logo does not overlap the error icon.
        if (getError() != null && getError().length() > 0)
            iconWidth = (int) (32 * getResources().getDisplayMetrics().density);


        int right = getWidth() - getPaddingEnd() - iconWidth;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        // The logo fills the padded height and keeps its aspect ratio: a 64x40 drawable in a 48 px
        // high area gets ratio 1.6 and width 76.
        float ratio = (float) cardLogo.getIntrinsicWidth() / cardLogo.getIntrinsicHeight();
        int width = (int) ((bottom - top) * ratio);

        int left = right - width;
        cardLogo.setBounds(left, top, right, bottom);

        cardLogo.draw(canvas);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // Patterns are matched against the digits only, because the watcher inserts spaces.
        String cardNumber = s.toString().replace(" ", "");

        if (cardTypes == null) {
            init();
        }

        int resId = 0;

        for (int i = 0; i < cardTypes.size(); i++) {
            Pattern pattern = cardTypes.get(i).getPattern();
            // find() accepts a match anywhere in the digits, not only across the whole string.
            if (pattern.matcher(cardNumber).find()) {
                cardType = cardTypes.get(i);

                resId = cardTypes.get(i).getDrawableResId();
                break;
            }
        }

        // If the match gives the icon already in use, the icon is left unchanged.
        if (resId > 0 && resId != cardIconResId) {
            cardIconResId = resId;
        } else if (resId == 0) {
            cardIconResId = defaultIconResId;
            cardType = previousCardType;
        }

        cardLogo = getResources().getDrawable(cardIconResId);
    }

    public static void insertSeparator(CreditCardEditText edt, Editable s, char lastChar) {
        // A space goes in only when the newest character is a digit and the text splits into at
        // most five space-separated groups. It is inserted before that digit, so the digit starts
        // the next group.
        if (Character.isDigit(lastChar) && TextUtils.split(s.toString(), String.valueOf(' ')).length <= 5) {
            s.insert(s.length() - 1, String.valueOf(' '));
        }
    }
}
