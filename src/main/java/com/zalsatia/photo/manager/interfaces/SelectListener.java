package com.zalsatia.photo.manager.interfaces;

/** The picker screen, told how many medias its page now has picked. */
public interface SelectListener {
    void onSelectNumber(int numb);
}
