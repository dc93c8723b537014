// Stand-in for the Jade mod: ViewGroup, one group of entries a storage provider shows.
package snownee.jade.api.view;

import java.util.List;

public class ViewGroup<T> {
    public final List<T> views;

    public ViewGroup(List<T> views) {
        this.views = views;
    }
}
