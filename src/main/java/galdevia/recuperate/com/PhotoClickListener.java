/*
 * Callback for a photo click, given the clicked photo's position.
 */
package galdevia.recuperate.com;

public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
