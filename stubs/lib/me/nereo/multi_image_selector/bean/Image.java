// Stand-in for MultiImageSelector's Image: a picked image file; two images are equal when their
// paths are.
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class Image implements Serializable {

    public String path;

    public Image() {
    }

    public Image(String path, String name, long time, boolean isSelected) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
