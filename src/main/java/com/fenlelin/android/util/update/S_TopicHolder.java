/*
 * Binds topic posts into RecyclerView rows. Each static viewInit method casts a generic ViewHolder
 * to one of the nested holder classes and fills its views from an S_TopicPojo, while the holders
 * only cache child views, looked up by id in their constructors. The three post binders (text
 * only, one image, several images) run the same sequence: header and avatar, position-weight
 * label, detail text with an optional tappable symbol tag, four counters, bar-name link, like icon
 * and up to two comment previews. RecyclerView reuses holders, so each branch sets visibility,
 * text and color in both directions, and no value from an earlier row survives. The caller must
 * pass each binder the holder type it casts to, and CropSquareTransformation is the Picasso
 * transformation the single-image binder applies to the avatar.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_PublicViewImgActivity;
import com.fenlelin.android.activity.update.S_TopicListHeadersActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;

/**
 * The class keeps no state and every member is static or a nested type. The Context passed to the
 * binders must be an Activity, because the click listeners cast it before opening another screen,
 * and the cast fails only when the view is tapped.
 */
public class S_TopicHolder {

    // 纯文字
    public static void viewInitText(RecyclerView.ViewHolder holder, final S_TopicPojo pojo, final Context context, int position, String title, boolean isShowWeith) {
        // Binds a text-only post into a ViewTextHolder; any other holder type makes this cast
        // throw ClassCastException. title must be non-null whenever pojo.shortName is not nil, and
        // pojo.child must be non-null. isShowWeith decides whether the position-weight label may
        // appear at all.
        final ViewTextHolder holer = (ViewTextHolder)holder;
        holer.momentTitle.setText(pojo.momentTitle);
        holer.senderDisplayName.setText(pojo.senderDisplayName);
        holer.momentTime.setText(pojo.momentTime);
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not end up showing the previous post's avatar. Here the plain avatar URL is resized to
        // 100x100 and center-cropped.
        Picasso.with(context)
                .load(pojo.senderAvatar)
                .placeholder(R.drawable.s_user_defalut_heand)
                .resize(100, 100)
                .centerCrop()
                .into(holer.imgHead);

        // shareholderType 1, 2 and 3 map to the light, half and heavy position labels. Any other
        // value, such as 0, hides the label even when isShowWeith is true.
        if (isShowWeith) {
            holer.weight.setVisibility(View.VISIBLE);
            switch (pojo.shareholderType) {
                case 1:
                    holer.weight.setText("轻仓");
                    break;
                case 2:
                    holer.weight.setText("半仓");
                    break;
                case 3:
                    holer.weight.setText("重仓");
                    break;
                default:
                    holer.weight.setVisibility(View.GONE);
                    break;
            }
        } else {
            holer.weight.setVisibility(View.GONE);
        }
        // The detail view is hidden when S_StringUtils.isNil is true for momentDetail. Otherwise
        // its text is cleared first, because the branches below append, and a reused view would
        // keep the previous row's text in front.
        if (S_StringUtils.isNil(pojo.momentDetail)) {
            holer.momentDetail.setVisibility(View.GONE);
        } else {
            holer.momentDetail.setVisibility(View.VISIBLE);
            holer.momentDetail.setText("");
            // For momentType 1 with a symbolName, the text becomes a hash, the symbol, a hash, two
            // tabs and then the detail, and only the symbol carries an S_TopicClickableSpan in
            // modeType2. For example, symbol ABC and detail hi give #ABC# followed by two tabs and
            // hi, with ABC tappable.
            if (pojo.momentType == 1) {
                if (!S_StringUtils.isNil(pojo.symbolName)) {
                    SpannableString s = new SpannableString(pojo.symbolName);
                    S_TopicClickableSpan spanttt = new S_TopicClickableSpan(pojo.symbolName, 0, S_TopicClickableSpan.modeType2, context);
                    s.setSpan(spanttt, 0, pojo.symbolName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holer.momentDetail.append("#");
                    holer.momentDetail.append(s);
                    holer.momentDetail.append("#\t\t");
                    holer.momentDetail.append(pojo.momentDetail);
                    // A span reacts to taps only when the TextView has a link movement method, so
                    // one is installed on the branch that adds the span.
                    holer.momentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());
                } else {
                    holer.momentDetail.append(pojo.momentDetail);
                }
            } else {
                // Any other momentType shows the detail as plain text, with no symbol prefix.
                holer.momentDetail.setText(pojo.momentDetail);
            }
        }

        // Each counter shows its word label (like, comment, share, read) in #9B9FA5 when the count
        // is zero, and the number in #4BAAEE otherwise. For example, rateCount 0 shows 赞 and
        // rateCount 12 shows 12. The color is set on both branches so a recycled view never keeps
        // the other state's color.
        if (pojo.rateCount == 0) {
            holer.rateCount.setText("赞");
            holer.rateCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.rateCount.setText(pojo.rateCount + "");
            holer.rateCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.commentCount == 0) {
            holer.commentCount.setText("评论");
            holer.commentCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.commentCount.setText(pojo.commentCount + "");
            holer.commentCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.shareCount == 0) {
            holer.shareCount.setText("转发");
            holer.shareCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.shareCount.setText(pojo.shareCount + "");
            holer.shareCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.readCount == 0) {
            holer.readCount.setText("阅读");
            holer.readCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.readCount.setText(pojo.readCount + "");
            holer.readCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        // The RelativeLayout named view is shown only when the post has a title.
        if (S_StringUtils.isNil(pojo.momentTitle)) {
            holer.view.setVisibility(View.GONE);
        } else {
            holer.view.setVisibility(View.VISIBLE);
        }

        // The bar name is hidden when it is empty or equals title, so a list that already shows
        // that bar does not repeat it. title.equals runs only for a non-nil shortName, so a null
        // title fails only in that case.
        if (S_StringUtils.isNil(pojo.shortName)) {
            holer.shortName.setVisibility(View.GONE);
        } else {
            if (title.equals(pojo.shortName)) {
                holer.shortName.setVisibility(View.GONE);
            } else {
                holer.shortName.setVisibility(View.VISIBLE);
                holer.shortName.setText(pojo.shortName);
            }
        }

        // The listener is attached even when shortName is hidden. A GONE view gets no taps, so in
        // practice it fires only for a visible name, and pojo.shortName is then non-nil.
        holer.shortName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                S_BarPojo bar = new S_BarPojo();
                bar.name = pojo.shortName;
                // A post whose bar name is 晒股场 opens with a fixed symbol and stockId instead of
                // those carried by the post. Every other name passes pojo.symbol and pojo.stockId
                // through unchanged.
                if (bar.name.equals("晒股场")) {
                    bar.symbol = "TH900001";
                    bar.stockId = 9000;
                } else {
                    bar.symbol = pojo.symbol;
                    bar.stockId = pojo.stockId;
                }
                // context is cast to Activity only at tap time. The op-log call with code 1585
                // runs after the navigation request.
                S_JumpActivityUtil.showS_TopicListHeadersActivity((Activity)context, S_TopicListHeadersActivity.class, bar);
                S_HttpMode.settingMobileAddUserOpLog(context, 1585);
            }
        });

        // The like icon switches between the pressed and the normal drawable according to isRate.
        // Both branches are needed so recycled rows show the right state.
        if(pojo.isRate) {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
        } else {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n);
        }


        // Up to two comment previews appear. None hides botLayout, one shows only the top line,
        // and two or more fill the top and bottom lines from child 0 and child 1 and ignore the
        // rest; three comments, for example, show the first two. Each line is the sender name,
        // then a colon, two tabs and commentDetail.
        if(pojo.child.size() == 0) {
            holer.botLayout.setVisibility(View.GONE);
        } else {
            holer.botLayout.setVisibility(View.VISIBLE);
            if(pojo.child.size() == 1) {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.GONE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
            } else {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.VISIBLE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
                holer.botMsgName.setText(pojo.child.get(1).senderDisplayName);
                holer.botMsgTitle.setText(":\t\t" + pojo.child.get(1).commentDetail);
            }
        }
    }

    // 单张图片
    public static void viewInitOneImg(RecyclerView.ViewHolder holder, final S_TopicPojo pojo, final Context context, int position, String title, boolean isShowWeith) {
        // Binds a single-image post into a ViewOneImgHolder. It follows viewInitText except for
        // the avatar request and the one image slot. pojo.imgUrls must hold at least one entry,
        // since get(0) on an empty list throws IndexOutOfBoundsException.
        final ViewOneImgHolder holer = (ViewOneImgHolder)holder;
        holer.momentTitle.setText(pojo.momentTitle);
        holer.senderDisplayName.setText(pojo.senderDisplayName);
        holer.momentTime.setText(pojo.momentTime);
        // The avatar URL gets a query suffix and is cropped by CropSquareTransformation instead of
        // resize and centerCrop. The result is a square whose side is the shorter side of the
        // returned image.
        Picasso.with(context)
                .load(pojo.senderAvatar + "?imageView2/2/w/160")
                .transform(new CropSquareTransformation())
                .placeholder(R.drawable.s_user_defalut_heand)
                .into(holer.imgHead);

        // Same weight mapping as the text binder: 1, 2 and 3 pick a label, and any other value or
        // a false isShowWeith hides it.
        if (isShowWeith) {
            holer.weight.setVisibility(View.VISIBLE);
            switch (pojo.shareholderType) {
                case 1:
                    holer.weight.setText("轻仓");
                    break;
                case 2:
                    holer.weight.setText("半仓");
                    break;
                case 3:
                    holer.weight.setText("重仓");
                    break;
                default:
                    holer.weight.setVisibility(View.GONE);
                    break;
            }
        } else {
            holer.weight.setVisibility(View.GONE);
        }
        // The detail is cleared and rebuilt here for the same reason as in the text binder: append
        // would otherwise extend the recycled view's text.
        if (S_StringUtils.isNil(pojo.momentDetail)) {
            holer.momentDetail.setVisibility(View.GONE);
        } else {
            holer.momentDetail.setVisibility(View.VISIBLE);
            holer.momentDetail.setText("");
            if (pojo.momentType == 1) {
                if (!S_StringUtils.isNil(pojo.symbolName)) {
                    SpannableString s = new SpannableString(pojo.symbolName);
                    S_TopicClickableSpan spanttt = new S_TopicClickableSpan(pojo.symbolName, 0, S_TopicClickableSpan.modeType2, context);
                    s.setSpan(spanttt, 0, pojo.symbolName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holer.momentDetail.append("#");
                    holer.momentDetail.append(s);
                    holer.momentDetail.append("#\t\t");
                    holer.momentDetail.append(pojo.momentDetail);
                    holer.momentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());
                } else {
                    holer.momentDetail.append(pojo.momentDetail);
                }
            } else {
                holer.momentDetail.setText(pojo.momentDetail);
            }
        }

        // Zero counts show the word label in #9B9FA5 and non-zero counts show the number in
        // #4BAAEE, in both directions for recycling.
        if (pojo.rateCount == 0) {
            holer.rateCount.setText("赞");
            holer.rateCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.rateCount.setText(pojo.rateCount + "");
            holer.rateCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.commentCount == 0) {
            holer.commentCount.setText("评论");
            holer.commentCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.commentCount.setText(pojo.commentCount + "");
            holer.commentCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        // Only the first URL is shown, with a thumbnail query suffix appended, resized to 160x230
        // and center-cropped. Tapping it opens the image viewer with the whole imgUrls list,
        // starting at index 0.
        Picasso.with(context)
                .load(pojo.imgUrls.get(0) + "?imageMogr2/thumbnail/!20p")
                .placeholder(R.drawable.s_default_heand)
                .resize(160, 230)
                .centerCrop()
                .into(holer.imgContent1);
        holer.imgContent1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到看图
                S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class, pojo.imgUrls, 0);
            }
        });

        // The share and read counters follow the same zero and non-zero rule as the two counters
        // above.
        if (pojo.shareCount == 0) {
            holer.shareCount.setText("转发");
            holer.shareCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.shareCount.setText(pojo.shareCount + "");
            holer.shareCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.readCount == 0) {
            holer.readCount.setText("阅读");
            holer.readCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.readCount.setText(pojo.readCount + "");
            holer.readCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (S_StringUtils.isNil(pojo.momentTitle)) {
            holer.view.setVisibility(View.GONE);
        } else {
            holer.view.setVisibility(View.VISIBLE);
        }

        // As in the text binder, a name equal to title is hidden, and title must be non-null when
        // shortName is set.
        if (S_StringUtils.isNil(pojo.shortName)) {
            holer.shortName.setVisibility(View.GONE);
        } else {
            if (title.equals(pojo.shortName)) {
                holer.shortName.setVisibility(View.GONE);
            } else {
                holer.shortName.setVisibility(View.VISIBLE);
                holer.shortName.setText(pojo.shortName);
            }
        }

        holer.shortName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                S_BarPojo bar = new S_BarPojo();
                bar.name = pojo.shortName;
                // The fixed symbol and stockId apply only to the bar named 晒股场. Other bars take
                // the values from the post.
                if (bar.name.equals("晒股场")) {
                    bar.symbol = "TH900001";
                    bar.stockId = 9000;
                } else {
                    bar.symbol = pojo.symbol;
                    bar.stockId = pojo.stockId;
                }
                S_JumpActivityUtil.showS_TopicListHeadersActivity((Activity)context, S_TopicListHeadersActivity.class, bar);
                S_HttpMode.settingMobileAddUserOpLog(context, 1585);
            }
        });

        if(pojo.isRate) {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
        } else {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n);
        }


        // Shows none, one or two comment previews from the first two entries of pojo.child, which
        // must be non-null.
        if(pojo.child.size() == 0) {
            holer.botLayout.setVisibility(View.GONE);
        } else {
            holer.botLayout.setVisibility(View.VISIBLE);
            if(pojo.child.size() == 1) {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.GONE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
            } else {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.VISIBLE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
                holer.botMsgName.setText(pojo.child.get(1).senderDisplayName);
                holer.botMsgTitle.setText(":\t\t" + pojo.child.get(1).commentDetail);
            }
        }
    }

    // 多张图片
    public static void viewInitMoreImg(RecyclerView.ViewHolder holder, final S_TopicPojo pojo, final Context context, int position, String title, boolean isShowWeith) {
        // Binds a post with several images into a ViewMoreImgHolder. Up to four 200x200 thumbnails
        // fill the grid in URL order, and when there are more than four, the fourth slot gives way
        // to a total-count overlay. The avatar uses the query suffix with resize and centerCrop,
        // without the square transformation.
        final ViewMoreImgHolder holer = (ViewMoreImgHolder)holder;
        holer.momentTitle.setText(pojo.momentTitle);
        holer.senderDisplayName.setText(pojo.senderDisplayName);
        holer.momentTime.setText(pojo.momentTime);
        Picasso.with(context)
                .load(pojo.senderAvatar + "?imageView2/2/w/160")
                .placeholder(R.drawable.s_user_defalut_heand)
                .resize(100, 100)
                .centerCrop()
                .into(holer.imgHead);
        // The weight label uses the same 1, 2, 3 mapping as the other post binders.
        if (isShowWeith) {
            holer.weight.setVisibility(View.VISIBLE);
            switch (pojo.shareholderType) {
                case 1:
                    holer.weight.setText("轻仓");
                    break;
                case 2:
                    holer.weight.setText("半仓");
                    break;
                case 3:
                    holer.weight.setText("重仓");
                    break;
                default:
                    holer.weight.setVisibility(View.GONE);
                    break;
            }
        } else {
            holer.weight.setVisibility(View.GONE);
        }

        // All four slots start INVISIBLE, which keeps their space in the layout, unlike GONE. The
        // loop then reveals only the slots that get an image. Without this reset, a recycled row
        // would keep thumbnails from a longer post.
        holer.imgContent1.setVisibility(View.INVISIBLE);
        holer.imgContent2.setVisibility(View.INVISIBLE);
        holer.imgContent3.setVisibility(View.INVISIBLE);
        holer.imgContent4.setVisibility(View.INVISIBLE);
        // Indexes 0 to 3 each map to one slot, and indexes from 4 upward match no case and do
        // nothing. For example, two URLs make slots 1 and 2 visible and leave 3 and 4 invisible.
        // Each slot's listener opens the viewer with the full list at that slot's index.
        for (int i = 0; i < pojo.imgUrls.size(); i++) {
            switch (i) {
                case 0:
                    Picasso.with(context)
                            .load(pojo.imgUrls.get(0) + "?imageMogr2/thumbnail/!20p")
                            .placeholder(R.drawable.s_default_heand)
                            .resize(200, 200)
                            .centerCrop()
                            .into(holer.imgContent1);
                    holer.imgContent1.setVisibility(View.VISIBLE);
                    holer.imgContent1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 跳转到看图
                            S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class, pojo.imgUrls, 0);
                        }
                    });
                    break;
                case 1:
                    Picasso.with(context)
                            .load(pojo.imgUrls.get(1) + "?imageMogr2/thumbnail/!20p")
                            .placeholder(R.drawable.s_default_heand)
                            .resize(200, 200)
                            .centerCrop()
                            .into(holer.imgContent2);
                    holer.imgContent2.setVisibility(View.VISIBLE);
                    holer.imgContent2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 跳转到看图
                            S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class, pojo.imgUrls, 1);
                        }
                    });
                    break;
                case 2:
                    Picasso.with(context)
                            .load(pojo.imgUrls.get(2) + "?imageMogr2/thumbnail/!20p")
                            .placeholder(R.drawable.s_default_heand)
                            .resize(200, 200)
                            .centerCrop()
                            .into(holer.imgContent3);
                    holer.imgContent3.setVisibility(View.VISIBLE);
                    holer.imgContent3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 跳转到看图
                            S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class, pojo.imgUrls, 2);
                        }
                    });
                    break;
                case 3:
                    // 超过四张时第四格显示图片总数
                    if (pojo.imgUrls.size() <= 4) {
                        // With exactly four URLs the fourth thumbnail is shown. With five or more,
                        // slot 4 stays invisible and only the count from the block below appears
                        // there.
                        Picasso.with(context)
                                .load(pojo.imgUrls.get(3) + "?imageMogr2/thumbnail/!20p")
                                .placeholder(R.drawable.s_default_heand)
                                .resize(200, 200)
                                .centerCrop()
                                .into(holer.imgContent4);
                        holer.imgContent4.setVisibility(View.VISIBLE);
                        holer.imgContent4.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // 跳转到看图
                                S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class, pojo.imgUrls, 3);
                            }
                        });
                    }
                    break;
            }
        }
        // More than four URLs shows imgMoreLayout with 共N张 (N images in total); for example, 7
        // URLs give 共7张. Otherwise the count text is cleared and the layout hidden, so a recycled
        // row drops an old total.
        if (pojo.imgUrls.size() > 4) {
            holer.imgMoreLayout.setVisibility(View.VISIBLE);
            holer.imgMoreCount.setText("共" + pojo.imgUrls.size() + "张");
        } else {
            holer.imgMoreCount.setText("");
            holer.imgMoreLayout.setVisibility(View.GONE);
        }

        // Detail text is cleared before the appends, then built with or without the tappable
        // symbol tag as in the other post binders.
        if (S_StringUtils.isNil(pojo.momentDetail)) {
            holer.momentDetail.setVisibility(View.GONE);
        } else {
            holer.momentDetail.setVisibility(View.VISIBLE);
            holer.momentDetail.setText("");
            if (pojo.momentType == 1) {
                if (!S_StringUtils.isNil(pojo.symbolName)) {
                    SpannableString s = new SpannableString(pojo.symbolName);
                    S_TopicClickableSpan spanttt = new S_TopicClickableSpan(pojo.symbolName, 0, S_TopicClickableSpan.modeType2, context);
                    s.setSpan(spanttt, 0, pojo.symbolName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holer.momentDetail.append("#");
                    holer.momentDetail.append(s);
                    holer.momentDetail.append("#\t\t");
                    holer.momentDetail.append(pojo.momentDetail);
                    holer.momentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());
                } else {
                    holer.momentDetail.append(pojo.momentDetail);
                }
            } else {
                holer.momentDetail.setText(pojo.momentDetail);
            }
        }


        // The counters use the same label-or-number rule, with colors reset on both branches.
        if (pojo.rateCount == 0) {
            holer.rateCount.setText("赞");
            holer.rateCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.rateCount.setText(pojo.rateCount + "");
            holer.rateCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.commentCount == 0) {
            holer.commentCount.setText("评论");
            holer.commentCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.commentCount.setText(pojo.commentCount + "");
            holer.commentCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.shareCount == 0) {
            holer.shareCount.setText("转发");
            holer.shareCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.shareCount.setText(pojo.shareCount + "");
            holer.shareCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.readCount == 0) {
            holer.readCount.setText("阅读");
            holer.readCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            holer.readCount.setText(pojo.readCount + "");
            holer.readCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (S_StringUtils.isNil(pojo.momentTitle)) {
            holer.view.setVisibility(View.GONE);
        } else {
            holer.view.setVisibility(View.VISIBLE);
        }

        // The bar name is hidden when empty or equal to title; title must be non-null whenever
        // shortName is set.
        if (S_StringUtils.isNil(pojo.shortName)) {
            holer.shortName.setVisibility(View.GONE);
        } else {
            if (title.equals(pojo.shortName)) {
                holer.shortName.setVisibility(View.GONE);
            } else {
                holer.shortName.setVisibility(View.VISIBLE);
                holer.shortName.setText(pojo.shortName);
            }
        }

        holer.shortName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                S_BarPojo bar = new S_BarPojo();
                bar.name = pojo.shortName;
                if (bar.name.equals("晒股场")) {
                    bar.symbol = "TH900001";
                    bar.stockId = 9000;
                } else {
                    bar.symbol = pojo.symbol;
                    bar.stockId = pojo.stockId;
                }
                S_JumpActivityUtil.showS_TopicListHeadersActivity((Activity)context, S_TopicListHeadersActivity.class, bar);
                S_HttpMode.settingMobileAddUserOpLog(context, 1585);
            }
        });

        if(pojo.isRate) {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
        } else {
            holer.rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n);
        }


        // The comment previews follow the same rule: none, one, or the first two entries of
        // pojo.child.
        if(pojo.child.size() == 0) {
            holer.botLayout.setVisibility(View.GONE);
        } else {
            holer.botLayout.setVisibility(View.VISIBLE);
            if(pojo.child.size() == 1) {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.GONE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
            } else {
                holer.topMsgLayout.setVisibility(View.VISIBLE);
                holer.botMsgLayout.setVisibility(View.VISIBLE);
                holer.topMsgName.setText(pojo.child.get(0).senderDisplayName);
                holer.topMsgTitle.setText(":\t\t" + pojo.child.get(0).commentDetail);
                holer.botMsgName.setText(pojo.child.get(1).senderDisplayName);
                holer.botMsgTitle.setText(":\t\t" + pojo.child.get(1).commentDetail);
            }
        }
    }

    // 帖子总数
    public static void viewInitTopicCount(RecyclerView.ViewHolder holder, final S_TopicPojo pojo, final Context context, final S_BarPojo bar) {
        // Shows the bar's total post count as 共N条帖子; for example, momentCount 25 gives 共25条帖子.
        // Only bar is read here, and it must be non-null.
        ViewTopicCountHolder holer = (ViewTopicCountHolder)holder;
        holer.title.setText("共" + bar.momentCount + "条帖子");
    }

    public static void viewInitTopicuserHome(RecyclerView.ViewHolder holder, final S_TopicPojo pojo, final Context context, final S_BarPojo bar) {
        // Binds a user-home row: the avatar, then one text made of the sender name, two tabs and
        // momentDetail. The name is an S_TopicClickableSpan in modeType3 that carries senderId
        // instead of 0.
        ViewTopicUserHomeHolder holer = (ViewTopicUserHomeHolder)holder;
        Picasso.with(context)
                .load(pojo.senderAvatar)
                .placeholder(R.drawable.s_user_defalut_heand)
                .resize(100, 100)
                .centerCrop()
                .into(holer.imgHead);

        SpannableString spanttt = new SpannableString(pojo.senderDisplayName);
        S_TopicClickableSpan clickttt = new S_TopicClickableSpan(pojo.senderDisplayName, pojo.senderId, S_TopicClickableSpan.modeType3, context);
        spanttt.setSpan(clickttt, 0, pojo.senderDisplayName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Clearing before the appends keeps a recycled row from building up text. The movement
        // method set afterwards lets the name span receive taps.
        holer.commentDetail.setText("");
        holer.commentDetail.append(spanttt);
        holer.commentDetail.append("\t\t");
        holer.commentDetail.append(pojo.momentDetail);
        holer.commentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());
        holer.momentTime.setText(pojo.momentTime);
    }

    /**
     * Caches the child views of a text-only post row, looking each up by id once per holder so
     * binding only sets values. The item layout must contain these ids with matching view types,
     * or the casts throw ClassCastException; a missing id leaves the field null and fails later,
     * when the binder uses it.
     */
    public static class ViewTextHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgHead;
        public TextView shortName;

        public MagicTextView momentTitle, senderDisplayName, momentDetail,momentTime, rateCount, readCount, shareCount, commentCount, topMsgName, topMsgTitle, botMsgName, botMsgTitle, weight;
        public RelativeLayout view;
        public View botLayout, topMsgLayout, botMsgLayout;
        public ImageView rateCountImg, readCountImg, shareCountImg, commentCountImg;

        public ViewTextHolder(View itemView) {
            super(itemView);

            imgHead = (CircleImageView) itemView.findViewById(R.id.imgHead);
            momentTitle = (MagicTextView) itemView.findViewById(R.id.momentTitle);
            senderDisplayName = (MagicTextView) itemView.findViewById(R.id.senderDisplayName);
            momentDetail = (MagicTextView) itemView.findViewById(R.id.momentDetail);
            momentTime = (MagicTextView) itemView.findViewById(R.id.momentTime);
            shortName = (TextView) itemView.findViewById(R.id.shortName);
            rateCount = (MagicTextView) itemView.findViewById(R.id.rateCount);
            readCount = (MagicTextView) itemView.findViewById(R.id.readCount);
            shareCount = (MagicTextView) itemView.findViewById(R.id.shareCount);
            commentCount = (MagicTextView) itemView.findViewById(R.id.commentCount);

            rateCountImg = (ImageView) itemView.findViewById(R.id.rateCountImg);
            readCountImg = (ImageView) itemView.findViewById(R.id.readCountImg);
            shareCountImg = (ImageView) itemView.findViewById(R.id.shareCountImg);
            commentCountImg = (ImageView) itemView.findViewById(R.id.commentCountImg);

            view = (RelativeLayout) itemView.findViewById(R.id.view);

            botLayout = itemView.findViewById(R.id.botLayout);
            topMsgLayout = itemView.findViewById(R.id.topMsgLayout);
            botMsgLayout = itemView.findViewById(R.id.botMsgLayout);
            topMsgName = (MagicTextView) itemView.findViewById(R.id.topMsgName);
            topMsgTitle = (MagicTextView) itemView.findViewById(R.id.topMsgTitle);
            botMsgName = (MagicTextView) itemView.findViewById(R.id.botMsgName);
            botMsgTitle = (MagicTextView) itemView.findViewById(R.id.botMsgTitle);
            weight = (MagicTextView) itemView.findViewById(R.id.weight);
        }
    }

    /**
     * Has the same fields as ViewTextHolder plus imgContent1, the single image slot that
     * viewInitOneImg fills and makes tappable.
     */
    public static class ViewOneImgHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgHead;
        public TextView shortName;

        public MagicTextView momentTitle, senderDisplayName, momentDetail,momentTime, rateCount, readCount, shareCount, commentCount, topMsgName, topMsgTitle, botMsgName, botMsgTitle, weight;
        public RelativeLayout view;
        public View botLayout, topMsgLayout, botMsgLayout;
        public ImageView rateCountImg, readCountImg, shareCountImg, commentCountImg, imgContent1;

        public ViewOneImgHolder(View itemView) {
            super(itemView);
            imgHead = (CircleImageView) itemView.findViewById(R.id.imgHead);
            momentTitle = (MagicTextView) itemView.findViewById(R.id.momentTitle);
            senderDisplayName = (MagicTextView) itemView.findViewById(R.id.senderDisplayName);
            momentDetail = (MagicTextView) itemView.findViewById(R.id.momentDetail);
            momentTime = (MagicTextView) itemView.findViewById(R.id.momentTime);
            shortName = (TextView) itemView.findViewById(R.id.shortName);
            rateCount = (MagicTextView) itemView.findViewById(R.id.rateCount);
            readCount = (MagicTextView) itemView.findViewById(R.id.readCount);
            shareCount = (MagicTextView) itemView.findViewById(R.id.shareCount);
            commentCount = (MagicTextView) itemView.findViewById(R.id.commentCount);

            rateCountImg = (ImageView) itemView.findViewById(R.id.rateCountImg);
            readCountImg = (ImageView) itemView.findViewById(R.id.readCountImg);
            shareCountImg = (ImageView) itemView.findViewById(R.id.shareCountImg);
            commentCountImg = (ImageView) itemView.findViewById(R.id.commentCountImg);
            imgContent1 = (ImageView) itemView.findViewById(R.id.imgContent1);

            view = (RelativeLayout) itemView.findViewById(R.id.view);

            botLayout = itemView.findViewById(R.id.botLayout);
            topMsgLayout = itemView.findViewById(R.id.topMsgLayout);
            botMsgLayout = itemView.findViewById(R.id.botMsgLayout);
            topMsgName = (MagicTextView) itemView.findViewById(R.id.topMsgName);
            topMsgTitle = (MagicTextView) itemView.findViewById(R.id.topMsgTitle);
            botMsgName = (MagicTextView) itemView.findViewById(R.id.botMsgName);
            botMsgTitle = (MagicTextView) itemView.findViewById(R.id.botMsgTitle);
            weight = (MagicTextView) itemView.findViewById(R.id.weight);
        }
    }

    /**
     * Adds four thumbnail slots and the imgMoreLayout with its imgMoreCount text, which
     * viewInitMoreImg shows only when a post has more than four images.
     */
    public static class ViewMoreImgHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgHead;
        public TextView shortName;

        public MagicTextView momentTitle, senderDisplayName, momentDetail,momentTime, rateCount, readCount, shareCount, commentCount, topMsgName, topMsgTitle, botMsgName, botMsgTitle, weight, imgMoreCount;
        public RelativeLayout view;
        public View botLayout, topMsgLayout, botMsgLayout;
        public ImageView rateCountImg, readCountImg, shareCountImg, commentCountImg, imgContent1, imgContent2, imgContent3, imgContent4;
        public LinearLayout imgMoreLayout;

        public ViewMoreImgHolder(View itemView) {
            super(itemView);
            imgMoreLayout = (LinearLayout) itemView.findViewById(R.id.imgMoreLayout);
            imgMoreCount = (MagicTextView) itemView.findViewById(R.id.imgMoreCount);
            imgHead = (CircleImageView) itemView.findViewById(R.id.imgHead);
            momentTitle = (MagicTextView) itemView.findViewById(R.id.momentTitle);
            senderDisplayName = (MagicTextView) itemView.findViewById(R.id.senderDisplayName);
            momentDetail = (MagicTextView) itemView.findViewById(R.id.momentDetail);
            momentTime = (MagicTextView) itemView.findViewById(R.id.momentTime);
            shortName = (TextView) itemView.findViewById(R.id.shortName);
            rateCount = (MagicTextView) itemView.findViewById(R.id.rateCount);
            readCount = (MagicTextView) itemView.findViewById(R.id.readCount);
            shareCount = (MagicTextView) itemView.findViewById(R.id.shareCount);
            commentCount = (MagicTextView) itemView.findViewById(R.id.commentCount);

            rateCountImg = (ImageView) itemView.findViewById(R.id.rateCountImg);
            readCountImg = (ImageView) itemView.findViewById(R.id.readCountImg);
            shareCountImg = (ImageView) itemView.findViewById(R.id.shareCountImg);
            commentCountImg = (ImageView) itemView.findViewById(R.id.commentCountImg);
            imgContent1 = (ImageView) itemView.findViewById(R.id.imgContent1);
            imgContent2 = (ImageView) itemView.findViewById(R.id.imgContent2);
            imgContent3 = (ImageView) itemView.findViewById(R.id.imgContent3);
            imgContent4 = (ImageView) itemView.findViewById(R.id.imgContent4);

            view = (RelativeLayout) itemView.findViewById(R.id.view);

            botLayout = itemView.findViewById(R.id.botLayout);
            topMsgLayout = itemView.findViewById(R.id.topMsgLayout);
            botMsgLayout = itemView.findViewById(R.id.botMsgLayout);
            topMsgName = (MagicTextView) itemView.findViewById(R.id.topMsgName);
            topMsgTitle = (MagicTextView) itemView.findViewById(R.id.topMsgTitle);
            botMsgName = (MagicTextView) itemView.findViewById(R.id.botMsgName);
            botMsgTitle = (MagicTextView) itemView.findViewById(R.id.botMsgTitle);
            weight = (MagicTextView) itemView.findViewById(R.id.weight);

        }
    }

    /**
     * Holds only the title text that viewInitTopicCount fills with the post total.
     */
    public static class ViewTopicCountHolder extends RecyclerView.ViewHolder {
        public MagicTextView title;
        public ViewTopicCountHolder(View itemView) {
            super(itemView);
            title = (MagicTextView)itemView.findViewById(R.id.title);
        }
    }

    /**
     * Holds the avatar, the combined name-and-detail text and the time that viewInitTopicuserHome
     * fills.
     */
    public static class ViewTopicUserHomeHolder extends RecyclerView.ViewHolder {
        public MagicTextView commentDetail;
        public MagicTextView momentTime;
        public CircleImageView imgHead;

        public ViewTopicUserHomeHolder(View itemView) {
            super(itemView);
            commentDetail = (MagicTextView)itemView.findViewById(R.id.commentDetail);
            momentTime = (MagicTextView)itemView.findViewById(R.id.momentTime);
            imgHead = (CircleImageView)itemView.findViewById(R.id.imgHead);
        }
    }

    /**
     * Keeps no child references and only wraps its item view, giving the adapter a holder for that
     * row type.
     */
    public static class ViewTopicHeandHolder extends RecyclerView.ViewHolder {
        public ViewTopicHeandHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the text view with id letter in mTextView.
     */
    public static class ViewTimeHolder extends RecyclerView.ViewHolder {
        public MagicTextView mTextView;

        public ViewTimeHolder(View itemView) {
            super(itemView);
            mTextView = (MagicTextView) itemView.findViewById(R.id.letter);
        }
    }

    /**
     * Crops a bitmap to its centered square: the side is the shorter dimension and the offsets
     * split the excess. For example, 300x200 gives size 200, x 50 and y 0. With an odd excess,
     * integer division puts the extra pixel on the right or bottom, so 301x200 leaves 50 pixels on
     * the left and 51 on the right.
     */
    public static class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it, as with an
            // already square image. The source is recycled only when a new bitmap was made,
            // because Picasso expects a transformation to recycle an input it replaces.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }
    }

}
