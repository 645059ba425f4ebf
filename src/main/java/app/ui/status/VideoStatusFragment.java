package app.ui.status;

/**
 * Video status grid: the image tab's behaviour, for the videos.
 */
public class VideoStatusFragment extends ImageStatusFragment {

  @Override
  public String mediaType(){
    return "V";
  }
}
