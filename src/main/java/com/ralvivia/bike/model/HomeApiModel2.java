/*
 * Carries home-screen configuration parsed by Gson: visibility switches, share text, payment
 * modes, six label/value text pairs, mood images and image or video references, nearly all as raw
 * JSON strings. Nothing is converted or validated, so callers decide how to read a flag such as
 * "0" or "1" and must parse numeric text like the booking amount themselves. A few fields carry
 * initial values that remain when their key is absent. Only some fields have getters; the rest are
 * visible solely through toString.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeApiModel2 extends BaseModel {
    @SerializedName("showspec")
    private String showSpec;
    @SerializedName("sharetextsubject")
    private String shareTextSubject;
    @SerializedName("sharetextcontent")
    private String shareTextContent;
    @SerializedName("showknowyourbike")
    private String showKnowYourBike;
    @SerializedName("bookTestDriveVisibility")
    private String bookTestDriveVisibility;
    @SerializedName("shownotification")
    private String showNotification;
    /**
     * Gson builds this class through its implicit no-arg constructor, so the initializers run
     * first and "0" survives when showlifestyle is absent. An explicit JSON null still overwrites
     * it with null.
     */
    @SerializedName("showlifestyle")
    private String showLifestyle = "0";
    @SerializedName("showaccessories")
    private String showAccessories = "0";
    /**
     * Both payment mode lists are string arrays in the JSON; each stays null when its key is
     * missing, since neither has an initializer.
     */
    @SerializedName("user_payment_mod")
    private ArrayList<String> userPaymentModes;
    @SerializedName("dealer_payment_mod")
    private ArrayList<String> dealerPaymentModes;
    /**
     * Starts at "1", whereas showlifestyle and showaccessories start at "0"; the response value
     * replaces it only when the key is present.
     */
    @SerializedName("cashvisibility")
    private String cashVisibility = "1";
    /**
     * The amount is text, so callers parse it, e.g. Integer.parseInt("5000") gives 5000.
     * Non-numeric text from the response would make that parse throw NumberFormatException.
     */
    @SerializedName("bookingamount")
    private String bookingAmount = "5000";
    /**
     * Six label/value pairs follow, but only the fifth pair has getters; the other pairs are read
     * only by toString.
     */
    @SerializedName("text1label")
    private String text1Label;
    @SerializedName("text1value")
    private String text1Value;
    @SerializedName("text2label")
    private String text2Label;
    @SerializedName("text2value")
    private String text2Value;
    @SerializedName("text3label")
    private String text3Label;
    @SerializedName("text3value")
    private String text3Value;
    @SerializedName("text4label")
    private String text4Label;
    @SerializedName("text4value")
    private String text4Value;
    @SerializedName("text5label")
    private String text5Label;
    @SerializedName("text5value")
    private String text5Value;
    @SerializedName("text6label")
    private String text6Label;
    @SerializedName("text6value")
    private String text6Value;
    /**
     * Each entry is a JSON object with image and tag keys, read into a MoodImage.
     */
    @SerializedName("moodimages")
    private ArrayList<MoodImage> moodImages;
    @SerializedName("bookvirtualTestDriveVisibility")
    private String bookVirtualTestDriveVisibility;
    @SerializedName("showpricepage")
    private String showPricePage;
    @SerializedName("teaser_video_id")
    private String teaserVideoId;
    @SerializedName("contest_image")
    private String contestImage;
    @SerializedName("contest_on")
    private String contestOn;
    @SerializedName("price_image")
    private String priceImage;
    @SerializedName("booking_image")
    private String bookingImage;

    public String getTeaserVideoId() {
        return teaserVideoId;
    }

    public String getShowPricePage() {
        return showPricePage;
    }

    public String getShowNotification() {
        return showNotification;
    }

    public String getShowKnowYourBike() {
        return showKnowYourBike;
    }

    public String getShowSpec() {
        return showSpec;
    }

    public String getPriceImage() {
        return priceImage;
    }

    public String getCashVisibility() {
        return cashVisibility;
    }

    public ArrayList<MoodImage> getMoodImages() {
        return moodImages;
    }

    public String getBookingAmount() {
        return bookingAmount;
    }

    public String getShareTextContent() {
        return shareTextContent;
    }

    public String getShareTextSubject() {
        return shareTextSubject;
    }

    public String getText5Label() {
        return text5Label;
    }

    public String getText5Value() {
        return text5Value;
    }

    public ArrayList<String> getDealerPaymentModes() {
        return dealerPaymentModes;
    }

    public ArrayList<String> getUserPaymentModes() {
        return userPaymentModes;
    }

    public String getBookingImage(){return bookingImage;}

    @Override
    public String toString() {
        // Covers most fields but omits showSpec, showKnowYourBike, showNotification,
        // showPricePage, teaserVideoId and bookingImage.
        final StringBuffer sb = new StringBuffer("HomeApiModel{");
        sb.append(", userPaymentModes=").append(userPaymentModes).append('\'');
        sb.append(", dealerPaymentModes=").append(dealerPaymentModes).append('\'');
        sb.append("bookTestDriveVisibility='").append(bookTestDriveVisibility).append('\'');
        sb.append(", showLifestyle='").append(showLifestyle).append('\'');
        sb.append(", showAccessories='").append(showAccessories).append('\'');
        sb.append(", cashVisibility='").append(cashVisibility).append('\'');
        sb.append(", bookingAmount='").append(bookingAmount).append('\'');
        sb.append(", text1label='").append(text1Label).append('\'');
        sb.append(", text1value='").append(text1Value).append('\'');
        sb.append(", text2label='").append(text2Label).append('\'');
        sb.append(", text2value='").append(text2Value).append('\'');
        sb.append(", text3label='").append(text3Label).append('\'');
        sb.append(", text3value='").append(text3Value).append('\'');
        sb.append(", text4Label='").append(text4Label).append('\'');
        sb.append(", text4Value='").append(text4Value).append('\'');
        sb.append(", text5label='").append(text5Label).append('\'');
        sb.append(", text5value='").append(text5Value).append('\'');
        sb.append(", text6label='").append(text6Label).append('\'');
        sb.append(", text6value='").append(text6Value).append('\'');
        sb.append(", moodImagesArrayList=").append(moodImages);
        sb.append(", shareTextSubject='").append(shareTextSubject).append('\'');
        sb.append(", shareTextContent='").append(shareTextContent).append('\'');
        sb.append(", virtualTestDrive='").append(bookVirtualTestDriveVisibility).append('\'');
        sb.append(", contestImageUrl='").append(contestImage).append('\'');
        sb.append(", contestOn='").append(contestOn).append('\'');
        sb.append(", priceImageUrl='").append(priceImage).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * MoodImage is a non-static inner class, so creating one in code needs an enclosing
     * HomeApiModel2 instance, as in outer.new MoodImage(). Only the image value has a getter; the
     * tag is read only by toString.
     */
    public class MoodImage implements Serializable {
        @SerializedName("image")
        private String image;
        @SerializedName("tag")
        private String tag;

        public String getImage() {
            return image;
        }

        @Override
        public String toString() {
            return "MoodImages{" +
                    "image='" + image + '\'' +
                    ", tag='" + tag + '\'' +
                    '}';
        }
    }
}
