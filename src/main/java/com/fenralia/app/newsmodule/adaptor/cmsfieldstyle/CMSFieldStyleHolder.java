/*
 * Shows one article in the CMS custom layout that its style type selects, by passing the article
 * to one of several per-style handlers, each built on a child view of the root. getView() builds
 * all eight handlers from child views looked up by id, so the handler fields stay null until it
 * has run. setCMSFieldStyle() inflates while needInflate is set, calls hideOther(), picks a
 * handler by style type and hands it the article. destroy() runs the base cleanup first, then
 * forwards to four of the handlers.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.topic.TopicHorionalPullMoreHolder;
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsHorizonalStyleHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * 容器
 */
public class CMSFieldStyleHolder extends BaseCMSStyleTag{
   CMSFieldBigImgTagV2 cmsFieldBigImgTag;
   CMSFieldBigImgAndSpiderTag cmsFieldBigImgAndSpiderTag;
   CMSFieldMultipleStyleTag cmsFieldMultipleStyleTag;
   CMSFieldOnlyImgTagV2 cmsFieldOnlyImgTag;
   CMSFieldLinkDigitalNewspaperTag cmsFieldLinkDigitalNewspaperTag;
   CMSFieldOnlyTitleTag cmsFieldOnlyTitleTag;
   TopicHorionalPullMoreHolder topicHorionalPullMoreHolder;
   TopicNewsHorizonalStyleHolder smallSpecialTopicHolder;

   /**
    * Public flag read on every setCMSFieldStyle call; inflate() runs on each call while it stays
    * true.
    */
   public boolean needInflate = true;//是否需要加载各种类型布局
   private PlayClickListener playerListener;
   private CatalogItem catalogItem;

   public CMSFieldStyleHolder(View parent, PlayClickListener playerListener, CatalogItem catalogItem) {
      super(parent,catalogItem);
      this.catalogItem = catalogItem;
      // Tagging the root with this holder lets code that has only the view get the holder back
      // through getTag().
      parent.setTag(this);
      this.playerListener = playerListener;

   }

   public boolean setCMSFieldStyle(ArticleItem articleItem) {

      // Returns false without inflating for a null item, a null custom style or style type 0. Once
      // past this check, inflation and hideOther() always run, even if no handler matches
      // afterwards.
      if (articleItem != null && articleItem.getCmsCustomStyle() != null && articleItem.getCmsCustomStyle().getType() != 0) {
         CMSStyleItemHandle handle = null;
         if (needInflate) {
            inflate();
         }
         hideOther();
         // Types 1 and 11 share the big-image handler, and type 7 splits on the article's own
         // type. A type with no case, such as 8, leaves handle null, so the method returns false.
         switch (articleItem.getCmsCustomStyle().getType()) {
            case 1:
            case 11:
               handle = cmsFieldBigImgTag;
               break;
            case 2:
               handle = cmsFieldMultipleStyleTag;
               break;
            case 3:
               handle = cmsFieldOnlyTitleTag;
               break;
            case 4:
               handle = cmsFieldOnlyImgTag;
               break;
            case 7:
               // type 4: digital newspaper
               if(articleItem.getType()==4){
                  handle = cmsFieldLinkDigitalNewspaperTag;
               }else {
                  handle = cmsFieldBigImgAndSpiderTag;
               }
               break;
            case 5:
               handle = topicHorionalPullMoreHolder;
               break;
            case 6:
               handle = smallSpecialTopicHolder;
               break;
         }

         // A null handle also covers a matched field that getView() has not set yet.
         if (handle != null) {
            handle.setCMSStyleItemData(articleItem);
            return true;
         }
      }
      return false;
   }

   /**
    * Hides the whole root view, not a single style's child view.
    */
   public void hide() {
      view.setVisibility(View.GONE);
   }


   @Override
   public void getView() {
      initSpiderView() ;
      cmsFieldOnlyTitleTag = new CMSFieldOnlyTitleTag(view.findViewById(R.id.onlyTitleStyle),catalogItem);
      cmsFieldMultipleStyleTag = new CMSFieldMultipleStyleTag(view.findViewById(R.id.multipleImgStyle),catalogItem);
      cmsFieldBigImgTag = new CMSFieldBigImgTagV2(view.findViewById(R.id.bigImgStyle), playerListener,catalogItem);
      cmsFieldBigImgAndSpiderTag = new CMSFieldBigImgAndSpiderTag(view.findViewById(R.id.bigImgAndSpiderStyle), playerListener,catalogItem);
      cmsFieldLinkDigitalNewspaperTag = new CMSFieldLinkDigitalNewspaperTag(view.findViewById(R.id.linkDigitalNewspaperStyle),catalogItem);
      cmsFieldOnlyImgTag = new CMSFieldOnlyImgTagV2(view.findViewById(R.id.onlyImageStyle), playerListener,catalogItem);
      topicHorionalPullMoreHolder = new TopicHorionalPullMoreHolder(view.findViewById(R.id.topicPullMoreStyle),catalogItem);
      smallSpecialTopicHolder = new TopicNewsHorizonalStyleHolder(view.findViewById(R.id.horizonalTopicStyle),catalogItem);
   }

   @Override
   public void destroy() {
      super.destroy();
      // Only these four handlers get destroy(). Each one is null-checked because getView() may
      // never have run.
      if (cmsFieldBigImgTag != null) {
         cmsFieldBigImgTag.destroy();
      }
      if (cmsFieldBigImgAndSpiderTag != null) {
         cmsFieldBigImgAndSpiderTag.destroy();
      }
      if (cmsFieldMultipleStyleTag != null) {
         cmsFieldMultipleStyleTag.destroy();
      }
      if (cmsFieldOnlyImgTag != null) {
         cmsFieldOnlyImgTag.destroy();
      }
   }
}
