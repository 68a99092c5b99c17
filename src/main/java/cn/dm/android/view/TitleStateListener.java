/*
 * Callback pair for a title change and for a title reset.
 */
package cn.dm.android.view;

public interface TitleStateListener {
   public void onTitleChanged();
   public void onTitleReset();
}
