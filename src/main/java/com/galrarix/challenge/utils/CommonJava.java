/*
 * Wraps Stripe card tokenization behind a progress dialog: callForGenerateToken shows the dialog
 * and asks Stripe for a token for the given card. On success it passes the card's last four
 * digits, the token id and the brand to the OnTokenGenerate callback; on failure it shows the
 * error message as a long toast. Either way the dialog is hidden once Stripe answers.
 */
package com.galrarix.challenge.utils;

import android.content.Context;
import android.widget.Toast;

import com.galrarix.challenge.BaseActivity;
import com.galrarix.challenge.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.Token;

public class CommonJava extends BaseActivity {

    ProgressDialogUtil progressDialogUtil;
    OnTokenGenerate onTokenGenerate;


    public void callForGenerateToken(final Context context, Card card, OnTokenGenerate onTokenGenerate){
        this.onTokenGenerate=onTokenGenerate;
        // The dialog helper is kept in a field so the asynchronous Stripe callback can hide it
        // after this method has returned.
        progressDialogUtil = new ProgressDialogUtil(context);
        progressDialogUtil.showProgressDialog(context.getString(R.string.please_wait));
        Stripe stripe = new Stripe(context, context.getString(R.string.stripe_public_key));
        stripe.createCardToken(
                card,
                new ApiResultCallback<Token>() {
                    @Override
                    public void onSuccess(Token token) {
                        onTokenGenerate.generateToken(token.getCard().getLast4(),token.getId(),token.getCard().getBrand());
                        progressDialogUtil.hideProgressDialog();
                    }

                    @Override
                    public void onError(Exception error) {
                        Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        progressDialogUtil.hideProgressDialog();
                    }
                }
        );
    }


    public void saveCard(final Context context, Card card){
        // Uses the dialog helper created in callForGenerateToken, so that method must have run on
        // this instance first.
        progressDialogUtil.showProgressDialog(context.getString(R.string.please_wait));
        Stripe stripe = new Stripe(context, context.getString(R.string.stripe_public_key));
    }




   /**
    * Receives the token fields on success only; it is not called when tokenization fails.
    */
   public interface OnTokenGenerate{
       void generateToken(String cardLast4,String TokenId, CardBrand cardBrand);
    }





}
