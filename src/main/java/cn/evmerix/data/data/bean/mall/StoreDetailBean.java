/*
 * Reads one shop reply into flat fields plus two lists: products at the top level and, in
 * categories, one CategoriesBean per shop category with its own products. Both classes extend
 * BaseStoreDetailBean and override getProducts. Code that holds the base type therefore gets
 * either the shop's goods or one category's goods through the same call.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

/**
 * A shop as its page shows it: the header fields, its newest goods (products) and its own
 * categories with their goods. favored tells whether the signed-in user collected it.
 */
public class StoreDetailBean extends BaseStoreDetailBean {
    private int id;
    /**
     * user_id is the owner's user id, kept apart from the shop's own id.
     */
    private int user_id;
    private String logo;
    private String name;
    private String business_scope;
    private String introduce;
    private String telphone;
    private boolean favored;
    private boolean realname_certified;
    private boolean field_certified;
    private boolean company_certified;
    /**
     * These are two more verification flags than ShopBean carries; the other three use ShopBean's
     * names.
     */
    private boolean veterinary_drug_certified;
    private boolean qualification_certified;
    private List<ProductsBean> products;
    /**
     * Null when the reply has no categories key, since it has no initialiser, unlike
     * ShopBean.images.
     */
    private List<CategoriesBean> categories;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getBusiness_scope() {
        return business_scope;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTelphone() {
        return telphone;
    }

    public boolean isFavored() {
        return favored;
    }

    public boolean isRealname_certified() {
        return realname_certified;
    }

    public boolean isField_certified() {
        return field_certified;
    }

    public boolean isCompany_certified() {
        return company_certified;
    }

    public boolean isVeterinary_drug_certified() {
        return veterinary_drug_certified;
    }

    public boolean isQualification_certified() {
        return qualification_certified;
    }

    @Override
    public List<ProductsBean> getProducts() {
        return products;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    /**
     * One of the shop's categories with its goods.
     */
    public static class CategoriesBean extends BaseStoreDetailBean {
        private String name;
        private List<ProductsBean> products;

        public String getName() {
            return name;
        }

        @Override
        public List<ProductsBean> getProducts() {
            return products;
        }
    }
}
