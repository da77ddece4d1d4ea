/*
 * Turns an integer screen code into a new instance of the matching fragment class. Each call
 * builds a fresh object with a no-argument constructor and sets no arguments Bundle, so callers
 * must attach any arguments themselves. The codes are sparse, running from 103 to 182 with gaps. A
 * code with no case yields null, and a null Integer fails before any case is checked.
 */
package com.dorravik.utils.fragment;

import androidx.fragment.app.Fragment;

import com.dorravik.foundation.base.arch.BaseFragment;
import com.dorravik.jyf.app.group_goods.deliver.card.DeliverListFragment;
import com.dorravik.jyf.app.group_goods.goods.page.GoodsDetailActivity;
import com.dorravik.jyf.app.module.coupon.CouponActivityFragment;
import com.dorravik.jyf.app.module.goods.detail.ItemDetailFragment;
import com.dorravik.jyf.app.module.group.ShippingVideoFragment;
import com.dorravik.jyf.app.module.group.list.GroupListLiveFragment;
import com.dorravik.jyf.app.module.group.list.GroupListPreviewFragment;
import com.dorravik.jyf.app.module.home.index.IndexFragment;
import com.dorravik.jyf.app.module.home.mine.MineFragment;
import com.dorravik.jyf.app.module.home.mine.address.AddressListFragment;
import com.dorravik.jyf.app.module.home.mine.address.AddressManagerFragment;
import com.dorravik.jyf.app.module.home.mine.order.OrderRecordFragment;
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailFragment;
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderAddressListFragment;
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment;
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopFragment;
import com.dorravik.jyf.app.module.home.mine.redenvelop.detail.RedEnvelopAccountActivity;
import com.dorravik.jyf.app.module.home.mine.scan.ManualSearchBarCodeFragment;
import com.dorravik.jyf.app.module.home.mine.scan.ScanResultFragment;
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment;
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartRecycleFragment;
import com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardFragment;
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity;
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment;
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment;
import com.dorravik.jyf.app.module.placeorder.PlaceOrderFragment;
import com.dorravik.jyf.app.module.shop.detail.ShopDetailFragment;
import com.dorravik.jyf.app.module.shop.list.page.ShopListFragment;

public class FragmentFactory {

    /**
     * Every instance is typed as BaseFragment inside the method but returned as a plain Fragment,
     * so callers need a cast to reach BaseFragment members.
     */
    public static Fragment createFragment(Integer fragmentType) {
        // Stays null when no case matches. For example, 104 falls through every case, so 104
        // returns null and the caller must check for it.
        BaseFragment fragment = null;
        // Switching on an Integer unboxes it first, so a null fragmentType throws
        // NullPointerException here.
        switch (fragmentType) {
            // Each case ends with break. Removing one would let control fall into the next case,
            // which would overwrite the fragment with a different class.
            case 103:
                fragment = new DeliverListFragment();
                break;
            case 105:
                // Assigned to a BaseFragment, so despite the Activity suffix this class must
                // extend BaseFragment. The same holds for the codes 151 and 176.
                fragment = new GoodsDetailActivity();
                break;
            case 114:
                fragment = new CouponActivityFragment();
                break;
            case 121:
                fragment = new ItemDetailFragment();
                break;
            case 125:
                fragment = new GroupListLiveFragment();
                break;
            case 126:
                fragment = new GroupListPreviewFragment();
                break;
            case 127:
                fragment = new ShippingVideoFragment();
                break;
            // Codes do not follow import or package order; 131 and 140 sit between the group and
            // address codes, so a code's position gives no hint of the class it makes.
            case 131:
                fragment= new IndexFragment();
                break;
            case 133:
                // 133 and 134, like 148 and 149, 155 and 156, 161 and 162, and 173 and 174, are
                // neighbouring codes that map to different classes, so a one-off mistake in a
                // caller silently opens the wrong screen rather than failing.
                fragment =new AddressListFragment();
                break;
            case 134:
                fragment = new AddressManagerFragment();
                break;
            case 140:
                fragment = new MineFragment();
                break;
            case 144:
                fragment = new OrderDetailFragment();
                break;
            case 146:
                fragment = new OrderRecordFragment();
                break;
            case 148:
                fragment = new ShippingOrderAddressListFragment();
                break;
            case 149:
                fragment = new ShippingOrderDetailFragment();
                break;
            case 151:
                fragment = new RedEnvelopAccountActivity();
                break;
            case 152:
                fragment = new RedEnvelopFragment();
                break;
            case 155:
                fragment = new ManualSearchBarCodeFragment();
                break;
            case 156:
                fragment = new ScanResultFragment();
                break;
            case 161:
                fragment = new ShoppingCartFragment();
                break;
            case 162:
                fragment = new ShoppingCartRecycleFragment();
                break;
            case 170:
                fragment = new OnekeyForwardFragment();
                break;
            case 173:
                fragment = new GalleryGroupFragment();
                break;
            case 174:
                fragment = new GalleryItemFragment();
                break;
            case 176:
                fragment = new GalleryFragmentActivity();
                break;
            case 177:
                fragment = new PlaceOrderFragment();
                break;
            case 179:
                fragment = new ShopDetailFragment();
                break;
            case 182:
                fragment = new ShopListFragment();
                break;
        }
        // A new code needs a new case here, and also a class that extends BaseFragment. Otherwise
        // the assignment above will not compile.
        return fragment;
    }
}
