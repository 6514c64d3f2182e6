/*
 * Wraps one CategoryChildBean, set in the constructor and replaceable through the setter; the
 * holder stores the reference it is given and adds no logic.
 */
package cn.evmerix.yulala.model;

import cn.evmerix.data.data.bean.mall.CategoryChildBean;

public class CategoryChildHolder {

    private CategoryChildBean categoryChild;

    public CategoryChildHolder(CategoryChildBean categoryChild) {
        this.categoryChild = categoryChild;
    }

    public CategoryChildBean getCategoryChild() {
        return categoryChild;
    }

    public void setCategoryChild(CategoryChildBean categoryChild) {
        this.categoryChild = categoryChild;
    }
}
