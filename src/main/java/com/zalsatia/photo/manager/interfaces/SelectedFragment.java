package com.zalsatia.photo.manager.interfaces;

import com.zalsatia.photo.manager.bean.Media;

import java.util.ArrayList;

/** A page of the picker: what it has picked, in the order picked. */
public interface SelectedFragment {
    ArrayList<Media> onSelectedMedias();

    int onSelectedNumb();
}
