// Stand-in for TextBannerView's com.superluo.textbannerlibrary.ITextBannerItemClickListener (not
// served here): the text shown when the banner was tapped, and its position.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
