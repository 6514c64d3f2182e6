package cn.evmerix.yulala.bean;

/**
 * The item type the seller's goods lists (BatchManagementActivity, ManagementClassifyGoodsActivity)
 * name for their base; their rows are GoodsBean.
 */
public class ShopClassBean {
}
