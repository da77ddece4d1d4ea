/*
 * Turns an object into a set of event-bus subscriptions. generate tests the object's runtime class
 * against a fixed list of receiver types, and for each match it subscribes to an Apollo flowable
 * for one tag array, adding each resulting subscriber to an ApolloBinderImpl that it returns.
 * Every subscription is built upstream on the IO scheduler and delivered on the MAIN scheduler.
 * There, onNext casts the bound object, checks the payload type and calls one receiver method.
 * broadcastEvent is separate: it serializes an event into an Intent and sends it as a system
 * broadcast through the Context that Apollo holds.
 */
package com.lorsalix.apollo.generate;
import android.content.Context;
import android.content.Intent;
import com.dorravik.foundation.base.arch.BizFailedException;
import com.dorravik.foundation.component.map.base.data.LocationResultWrapper;
import com.dorravik.jyf.app.base.BaseAppActivity;
import com.dorravik.jyf.app.entity.AddressVo;
import com.dorravik.jyf.app.entity.AppUpgradeResp;
import com.dorravik.jyf.app.entity.BrandEntryVo;
import com.dorravik.jyf.app.entity.FollowResult;
import com.dorravik.jyf.app.entity.PayResp;
import com.dorravik.jyf.app.entity.PickOrderItemEntity;
import com.dorravik.jyf.app.entity.SaveAddressReq;
import com.dorravik.jyf.app.entity.WXAuthResp;
import com.dorravik.jyf.app.group_goods.activity.list.WaitPublishActivitiesFragment;
import com.dorravik.jyf.app.group_goods.goods.page.GoodsDetailActivity;
import com.dorravik.jyf.app.module.batchforward.BatchForwardFragment;
import com.dorravik.jyf.app.module.brand.BrandActiveActivity;
import com.dorravik.jyf.app.module.brand.BrandActiveListFragment;
import com.dorravik.jyf.app.module.placeorder.PlaceOrderFragment;
import com.dorravik.jyf.app.module.followmanage.FollowBrandManageFragment;
import com.dorravik.jyf.app.module.followmanage.FollowShopManageFragment;
import com.dorravik.jyf.app.module.group.BaseGroupActivity;
import com.dorravik.jyf.app.module.home.HomeActivity;
import com.dorravik.jyf.app.module.home.index.IndexFragment;
import com.dorravik.jyf.app.module.home.index.IndexListFragment;
import com.dorravik.jyf.app.module.home.index.RebateView;
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryListFragment;
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView;
import com.dorravik.jyf.app.module.home.index.live.IndexFollowPresenter;
import com.dorravik.jyf.app.module.home.mine.address.AddressListFragment;
import com.dorravik.jyf.app.module.home.mine.address.AddressManagerFragment;
import com.dorravik.jyf.app.module.home.mine.coupon.MineCouponActivity;
import com.dorravik.jyf.app.module.home.mine.message.MessageNotifyActivity;
import com.dorravik.jyf.app.module.home.mine.order.OrderFragment;
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailFragment;
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment;
import com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchResultFragment;
import com.dorravik.jyf.app.module.home.mine.scan.ScanResultFragment;
import com.dorravik.jyf.app.module.home.mine.scan.ManualSearchBarCodeFragment;
import com.dorravik.jyf.app.module.home.shoppingcart.CartUpdate;
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment;
import com.dorravik.jyf.app.module.home.shoppingcart.forwardorder.ForwardOrderPage;
import com.dorravik.jyf.app.module.login.PhoneInviteCodeActivity;
import com.dorravik.jyf.app.module.login.PhoneLoginActivity;
import com.dorravik.jyf.app.module.login.WechatInviteCodeActivity;
import com.dorravik.jyf.app.module.login.WechatLoginActivity;
import com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardFragment;
import com.dorravik.jyf.app.module.pay.PayActivity;
import com.dorravik.jyf.app.module.search.GoodsSearchFragment;
import com.dorravik.jyf.app.module.shop.index.ShopIndexActivity;
import com.dorravik.jyf.app.module.shop.list.page.ShopListFragment;
import com.dorravik.jyf.app.module.systemnotify.SystemNotifyFragment;
import com.dorravik.jyf.app.module.translogistics.TransLogisticFragment;
import com.dorravik.jyf.app.stragety.IndexDialogStrategy;
import com.dorravik.jyf.app.utils.LocationHelper;
import com.dorravik.jyf.upgrade.UpgradeHelper;
import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.SchedulerProvider;
import io.reactivex.subscribers.ResourceSubscriber;
import kotlin.Pair;

/**
 * Subscribes the receivers of every supported bound object; exceptions thrown by a receiver are ignored.
 */
public final class ApolloBinderGeneratorImpl implements ApolloBinderGenerator {
    /**
     * Holds the instance handed out by instance(). It is null until the first call, and in the
     * shown code it is read and written only inside that synchronized method.
     */
    private static ApolloBinderGenerator sInstance;

    /**
     * Creates the instance lazily and returns the same object on every later call. Being static
     * synchronized, it locks on the class object, so two threads racing on the first call cannot
     * both see null and build two instances. Callers get the interface type, so they depend only
     * on generate and broadcastEvent.
     */
    public static synchronized ApolloBinderGenerator instance() {
        if (sInstance == null) {
            sInstance = new ApolloBinderGeneratorImpl();
        }
        return sInstance;
    }

    /**
     * Runs 70 type checks in order, each an independent if statement rather than an else-if chain.
     * An object matching several listed types, or a subclass of one, therefore gets every matching
     * subscription. For example, a PlaceOrderFragment gets five: SELECT_COUPON,
     * SAVE_ADDRESS_SUCCESS, ADDRESS_DELETE_SUCCESS, SELECT_SHIPPING_TYPE and
     * RED_ENVELOP_VALUE_CHANGE. An object of no listed type yields a binder with nothing added. A
     * null argument throws NullPointerException at the first getClass() call.
     */
    @Override
    public com.lorsalix.apollo.core.contract.ApolloBinder generate(Object object) {
        // The anonymous subscribers below reach the bound object through this final local. Each of
        // them therefore keeps the object reachable for as long as the subscriber itself is
        // referenced, for example by the binder.
        final Object bindObject = object;
        // Created before any check and returned at the end even when no check matches. Subscribers
        // are added to it in the same order as the checks below.
        com.lorsalix.apollo.core.entity.ApolloBinderImpl builder = new com.lorsalix.apollo.core.entity.ApolloBinderImpl(object);
        // isAssignableFrom on the runtime class matches the named type and all of its subclasses,
        // so a subclass of PhoneInviteCodeActivity is bound too. This is one of two branches for
        // that type; the other, on LOGIN_EVENT, comes near the end.
        if (PhoneInviteCodeActivity.class.isAssignableFrom(object.getClass())) {
            // subscribeOn takes the IO scheduler and observeOn takes MAIN, so onNext and the
            // receiver call run on whatever scheduler the provider returns for MAIN. subscribeWith
            // returns the subscriber itself, a disposable ResourceSubscriber, and that is the
            // object the binder stores. WX_AUTH_RESP is also bound for WechatLoginActivity.
            builder.add(Apollo.toFlowable(new String[]{"WX_AUTH_RESP"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // The try covers both the cast and the receiver call. An Exception thrown by
                    // onWxAuthResp is swallowed, and the subscription stays alive for later
                    // events. An Error is not an Exception, so it is not caught here.
                    try {
                        // This cast cannot fail, because the subscriber is only created after the
                        // isAssignableFrom check on this same object's class.
                        PhoneInviteCodeActivity method =  (PhoneInviteCodeActivity) bindObject;
                        // A payload of any other type is dropped without calling anything. For
                        // example, an Integer delivered under WX_AUTH_RESP reaches this onNext and
                        // returns silently.
                        if (o != null && o instanceof WXAuthResp) {
                            method.onWxAuthResp((WXAuthResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                // Left empty, so completion of the stream just ends this subscription and no
                // receiver is told. The same holds in every branch below.
                @Override
                public void onComplete() {
                }

                // Left empty, so a stream error is absorbed here. Under reactive-streams rules no
                // onNext follows an onError, so from then on the bound object stops receiving this
                // tag. Every branch below has the same empty handler.
                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BrandActiveActivity is one of five types bound to OPEN_BRAND_ENTRY, along with
        // HomeActivity, BatchForwardFragment, OnekeyForwardFragment and GoodsSearchFragment. Here
        // the BrandEntryVo goes to bindBrandEntry, while the other four call onBrandEntryClick.
        if (BrandActiveActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"OPEN_BRAND_ENTRY"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BrandActiveActivity method =  (BrandActiveActivity) bindObject;
                        if (o != null && o instanceof BrandEntryVo) {
                            method.bindBrandEntry((BrandEntryVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of three ShopIndexActivity branches; the other two take
        // SHOP_ACTIVITY_LIVE_COUNT_CHANGE and SHOP_ACTIVITY_PREVIEW_COUNT_CHANGE.
        // SHOP_FOLLOW_CHANGE is bound for five types. This one, IndexFollowPresenter and
        // ShopListFragment pass a FollowResult to onFollowChange.
        if (ShopIndexActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShopIndexActivity method =  (ShopIndexActivity) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The tag array here is empty, unlike most branches, so which events reach setAllRead
        // depends on how Apollo.toFlowable treats an empty array. The receiver takes no argument,
        // so the delivered value is ignored whatever its type.
        if (SystemNotifyFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        SystemNotifyFragment method =  (SystemNotifyFragment) bindObject;
                        method.setAllRead();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Also built on an empty tag array. Any event this stream delivers makes
        // ScanResultFragment call refreshList, whatever the payload.
        if (ScanResultFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ScanResultFragment method =  (ScanResultFragment) bindObject;
                        method.refreshList();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // ACTIVITY_SAVE is bound with no payload check. The delivered value is ignored, and
        // onActivitySave is called once per event.
        if (WaitPublishActivitiesFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"ACTIVITY_SAVE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        WaitPublishActivitiesFragment method =  (WaitPublishActivitiesFragment) bindObject;
                        method.onActivitySave();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BRAND_ENTRY_TIMEOUT carries no value the receiver uses. Each event calls
        // brandEntryTimeOut once, and an exception from it does not end the subscription.
        if (BrandEntryView.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"BRAND_ENTRY_TIMEOUT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BrandEntryView method =  (BrandEntryView) bindObject;
                        method.brandEntryTimeOut();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of three AddressListFragment branches: SAVE_ADDRESS_FAIL, SAVE_ADDRESS_SUCCESS
        // and ADDRESS_DELETE_SUCCESS. SAVE_ADDRESS_FAIL is also bound for AddressManagerFragment,
        // and both call saveAddressFail with no argument.
        if (AddressListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_FAIL"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        AddressListFragment method =  (AddressListFragment) bindObject;
                        method.saveAddressFail();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // IndexListFragment gets two subscriptions: this plain one on GET_DIALOG_DATA, and a
        // sticky one on APP_OPTIONAL_UPGRADE further down.
        if (IndexListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"GET_DIALOG_DATA"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexListFragment method =  (IndexListFragment) bindObject;
                        method.onGetDialogData();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of four ShoppingCartFragment branches; the others take SAVE_ADDRESS_SUCCESS,
        // the sticky REFRESH_USER_ADDRESS and ADDRESS_DELETE_SUCCESS. Here only a CartUpdate
        // payload reaches updateCellComment; any other value does nothing.
        if (ShoppingCartFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"COMMENT_UPDATE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShoppingCartFragment method =  (ShoppingCartFragment) bindObject;
                        if (o != null && o instanceof CartUpdate) {
                            method.updateCellComment((CartUpdate) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // HomeActivity has two branches. This one takes OPEN_BRAND_ENTRY and forwards a
        // BrandEntryVo to onBrandEntryClick. The other uses an empty tag array and forwards
        // Integer payloads to setServiceUnread.
        if (HomeActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"OPEN_BRAND_ENTRY"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        HomeActivity method =  (HomeActivity) bindObject;
                        if (o != null && o instanceof BrandEntryVo) {
                            method.onBrandEntryClick((BrandEntryVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // SAVE_ADDRESS_SUCCESS is bound for four types. AddressListFragment, PlaceOrderFragment
        // and ShoppingCartFragment call updateAddress, while AddressManagerFragment calls
        // onAddressSaveSuccess. All four require a SaveAddressReq payload.
        if (AddressListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        AddressListFragment method =  (AddressListFragment) bindObject;
                        if (o != null && o instanceof SaveAddressReq) {
                            method.updateAddress((SaveAddressReq) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // One of two AddressManagerFragment branches; the other, on SAVE_ADDRESS_SUCCESS, passes
        // the saved request on. This one ignores the delivered value.
        if (AddressManagerFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_FAIL"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        AddressManagerFragment method =  (AddressManagerFragment) bindObject;
                        method.saveAddressFail();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // ADDRESS_DELETE_SUCCESS is bound for AddressListFragment, PlaceOrderFragment and
        // ShoppingCartFragment. Each calls onAddressDelete with the AddressVo, and a payload of
        // another type calls nothing.
        if (AddressListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"ADDRESS_DELETE_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        AddressListFragment method =  (AddressListFragment) bindObject;
                        if (o != null && o instanceof AddressVo) {
                            method.onAddressDelete((AddressVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Another empty tag array. Here the Integer check is the only filter: a delivered value of
        // 3 calls setServiceUnread(3), while a String is dropped.
        if (HomeActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        HomeActivity method =  (HomeActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.setServiceUnread((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // LOGIN_EVENT is bound for four types: WechatInviteCodeActivity, PhoneLoginActivity,
        // WechatLoginActivity and PhoneInviteCodeActivity. Each calls onLoginEvent with no
        // argument, so the payload never matters.
        if (WechatInviteCodeActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"LOGIN_EVENT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        WechatInviteCodeActivity method =  (WechatInviteCodeActivity) bindObject;
                        method.onLoginEvent();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of five PlaceOrderFragment branches. The check is against the raw kotlin.Pair
        // type, so the element types are never tested. A Pair with unexpected elements still
        // reaches onSelectCoupon, and a ClassCastException raised inside it is caught and dropped
        // by the catch below.
        if (PlaceOrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SELECT_COUPON"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PlaceOrderFragment method =  (PlaceOrderFragment) bindObject;
                        if (o != null && o instanceof Pair) {
                            // Passed as a raw Pair; the receiver decides how to read its first and
                            // second values.
                            method.onSelectCoupon((Pair) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // On every event delivered to this empty-tag stream, GoodsDetailActivity calls refresh and
        // ignores the value.
        if (GoodsDetailActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        GoodsDetailActivity method =  (GoodsDetailActivity) bindObject;
                        method.refresh();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Binds SHOP_FOLLOW_CHANGE with the same FollowResult check as ShopIndexActivity and
        // ShopListFragment. The type check alone decides the binding, so any object assignable to
        // IndexFollowPresenter qualifies.
        if (IndexFollowPresenter.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexFollowPresenter method =  (IndexFollowPresenter) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of three ShippingOrderDetailFragment branches: REFUND_ORDER_ITEM_FAILURE,
        // REFRESH_PICKED_COUNT and REFRESH_ORDER_DETAIL. The failure arrives as a
        // BizFailedException carried by onNext as an ordinary value, not through onError, so it
        // does not end the stream.
        if (ShippingOrderDetailFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFUND_ORDER_ITEM_FAILURE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShippingOrderDetailFragment method =  (ShippingOrderDetailFragment) bindObject;
                        // Only a BizFailedException passes. Any other failure type posted under
                        // this tag is dropped.
                        if (o != null && o instanceof BizFailedException) {
                            method.refundOrderItemFailure((BizFailedException) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BatchForwardFragment handles OPEN_BRAND_ENTRY through onBrandEntryClick, as HomeActivity
        // does, and needs a BrandEntryVo payload.
        if (BatchForwardFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"OPEN_BRAND_ENTRY"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BatchForwardFragment method =  (BatchForwardFragment) bindObject;
                        if (o != null && o instanceof BrandEntryVo) {
                            method.onBrandEntryClick((BrandEntryVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BRAND_FOLLOW_CHANGE is bound for three types. This one calls onBrandFollowChange with no
        // argument, while BrandActiveListFragment and BrandEntryListFragment require a
        // FollowResult.
        if (FollowBrandManageFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"BRAND_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        FollowBrandManageFragment method =  (FollowBrandManageFragment) bindObject;
                        method.onBrandFollowChange();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BaseGroupActivity has two count branches with lowercase tags: group_live_item_count here
        // and group_preview_item_count further down. Each accepts only an Integer, so a value of
        // 12 under this tag calls onLiveTotalItem(12).
        if (BaseGroupActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"group_live_item_count"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BaseGroupActivity method =  (BaseGroupActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.onLiveTotalItem((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The first of five IndexFragment branches: APP_TO_FOREGROUND, UPDATE_CLASSIFICATION_ID,
        // APP_TO_BACKGROUND, RELOAD_TAB_LIST and the sticky INDEX_FIRST_PAGE_NOT_SAME. Each is its
        // own subscription with its own catch, so an exception in one receiver leaves the others
        // running.
        if (IndexFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"APP_TO_FOREGROUND"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexFragment method =  (IndexFragment) bindObject;
                        method.updateIndex();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // REFRESH_ORDER_LIST is bound for OrderFragment and OrderSearchResultFragment. Both call
        // refreshList and ignore the value.
        if (OrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_ORDER_LIST"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        OrderFragment method =  (OrderFragment) bindObject;
                        method.refreshList();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // OnekeyForwardFragment handles OPEN_BRAND_ENTRY the same way as BatchForwardFragment and
        // GoodsSearchFragment.
        if (OnekeyForwardFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"OPEN_BRAND_ENTRY"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        OnekeyForwardFragment method =  (OnekeyForwardFragment) bindObject;
                        if (o != null && o instanceof BrandEntryVo) {
                            method.onBrandEntryClick((BrandEntryVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Here SHOP_FOLLOW_CHANGE calls onShopFollowChange without the payload, so no type check
        // is made. BrandActiveListFragment calls a method of the same name, but only for
        // FollowResult values.
        if (FollowShopManageFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        FollowShopManageFragment method =  (FollowShopManageFragment) bindObject;
                        method.onShopFollowChange();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The second PlaceOrderFragment branch. updateAddress is reached only for a
        // SaveAddressReq.
        if (PlaceOrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PlaceOrderFragment method =  (PlaceOrderFragment) bindObject;
                        if (o != null && o instanceof SaveAddressReq) {
                            method.updateAddress((SaveAddressReq) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // ShopListFragment forwards FollowResult payloads of SHOP_FOLLOW_CHANGE to onFollowChange.
        if (ShopListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShopListFragment method =  (ShopListFragment) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // AddressManagerFragment's success branch calls onAddressSaveSuccess, not updateAddress as
        // the other three SAVE_ADDRESS_SUCCESS subscribers do.
        if (AddressManagerFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        AddressManagerFragment method =  (AddressManagerFragment) bindObject;
                        if (o != null && o instanceof SaveAddressReq) {
                            method.onAddressSaveSuccess((SaveAddressReq) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The third PlaceOrderFragment branch, on ADDRESS_DELETE_SUCCESS, with the same AddressVo
        // check as AddressListFragment and ShoppingCartFragment.
        if (PlaceOrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"ADDRESS_DELETE_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PlaceOrderFragment method =  (PlaceOrderFragment) bindObject;
                        if (o != null && o instanceof AddressVo) {
                            method.onAddressDelete((AddressVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // UPDATE_CLASSIFICATION_ID passes only String payloads. A String goes to
        // updateClassificationId unchanged, while an id posted as an Integer or Long fails the
        // check and is dropped.
        if (IndexFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"UPDATE_CLASSIFICATION_ID"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexFragment method =  (IndexFragment) bindObject;
                        if (o != null && o instanceof String) {
                            method.updateClassificationId((String) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // REFRESH_PICKED_COUNT triggers refreshPickedCount with no argument.
        if (ShippingOrderDetailFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_PICKED_COUNT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShippingOrderDetailFragment method =  (ShippingOrderDetailFragment) bindObject;
                        method.refreshPickedCount();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The fourth PlaceOrderFragment branch. As with SELECT_COUPON, only the raw Pair type is
        // checked before onSelectShippingType is called.
        if (PlaceOrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SELECT_SHIPPING_TYPE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PlaceOrderFragment method =  (PlaceOrderFragment) bindObject;
                        if (o != null && o instanceof Pair) {
                            method.onSelectShippingType((Pair) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // ForwardOrderPage refreshes its list on REFRESH_PICK_ORDER_LIST, a tag distinct from
        // REFRESH_ORDER_LIST, so the two refreshes are triggered separately.
        if (ForwardOrderPage.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_PICK_ORDER_LIST"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ForwardOrderPage method =  (ForwardOrderPage) bindObject;
                        method.refreshList();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Because the check uses isAssignableFrom, every subclass of BaseAppActivity gets this
        // INSTALL_APK subscription and the sticky APP_REQUIRE_UPGRADE one further down.
        if (BaseAppActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"INSTALL_APK"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BaseAppActivity method =  (BaseAppActivity) bindObject;
                        // Only a String payload reaches installApk; a value of any other type is
                        // ignored.
                        if (o != null && o instanceof String) {
                            method.installApk((String) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // A sticky stream: toFlowableSticky is used instead of toFlowable. The removeStickyEvent
        // call below names the same tag, so the two literals have to change together.
        if (IndexListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"APP_OPTIONAL_UPGRADE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // The removal runs first, before the cast, the type check and the receiver
                    // call. The sticky event is therefore cleared even when its payload is not an
                    // AppUpgradeResp or when getOptionalUpgradeMsg throws.
                    Apollo.removeStickyEvent("APP_OPTIONAL_UPGRADE");
                    try {
                        IndexListFragment method =  (IndexListFragment) bindObject;
                        if (o != null && o instanceof AppUpgradeResp) {
                            method.getOptionalUpgradeMsg((AppUpgradeResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // RebateView uses the same sticky pattern on ANIM_REBATE_PROGRESS. The payload is ignored,
        // and animProgress runs once per delivery.
        if (RebateView.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"ANIM_REBATE_PROGRESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // Cleared before animProgress is called. The tag must stay identical to the
                    // one passed to toFlowableSticky above.
                    Apollo.removeStickyEvent("ANIM_REBATE_PROGRESS");
                    try {
                        RebateView method =  (RebateView) bindObject;
                        method.animProgress();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // PhoneLoginActivity's only branch, on LOGIN_EVENT.
        if (PhoneLoginActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"LOGIN_EVENT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PhoneLoginActivity method =  (PhoneLoginActivity) bindObject;
                        method.onLoginEvent();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The fifth PlaceOrderFragment branch. RED_ENVELOP_VALUE_CHANGE must deliver a String; any
        // other type is dropped.
        if (PlaceOrderFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"RED_ENVELOP_VALUE_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PlaceOrderFragment method =  (PlaceOrderFragment) bindObject;
                        if (o != null && o instanceof String) {
                            method.onRedEnvelopValueChange((String) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The second ShoppingCartFragment branch, with the same SaveAddressReq handling as
        // AddressListFragment's updateAddress.
        if (ShoppingCartFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SAVE_ADDRESS_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShoppingCartFragment method =  (ShoppingCartFragment) bindObject;
                        if (o != null && o instanceof SaveAddressReq) {
                            method.updateAddress((SaveAddressReq) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // A sticky subscription for ShoppingCartFragment. The expected payload is a
        // PickOrderItemEntity, which is passed to onCustomerAddress.
        if (ShoppingCartFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"REFRESH_USER_ADDRESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // Cleared on delivery, before the payload is inspected, in the same way as the
                    // other sticky branches.
                    Apollo.removeStickyEvent("REFRESH_USER_ADDRESS");
                    try {
                        ShoppingCartFragment method =  (ShoppingCartFragment) bindObject;
                        if (o != null && o instanceof PickOrderItemEntity) {
                            method.onCustomerAddress((PickOrderItemEntity) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // BrandActiveListFragment has two follow branches. BRAND_FOLLOW_CHANGE here goes to
        // onBrandFollowChange, and SHOP_FOLLOW_CHANGE further down goes to onShopFollowChange;
        // both take a FollowResult.
        if (BrandActiveListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"BRAND_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BrandActiveListFragment method =  (BrandActiveListFragment) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onBrandFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The fourth ShoppingCartFragment branch, on ADDRESS_DELETE_SUCCESS.
        if (ShoppingCartFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"ADDRESS_DELETE_SUCCESS"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShoppingCartFragment method =  (ShoppingCartFragment) bindObject;
                        if (o != null && o instanceof AddressVo) {
                            method.onAddressDelete((AddressVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // OrderSearchResultFragment shares REFRESH_ORDER_LIST with OrderFragment, and both call
        // refreshList.
        if (OrderSearchResultFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_ORDER_LIST"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        OrderSearchResultFragment method =  (OrderSearchResultFragment) bindObject;
                        method.refreshList();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // WechatLoginActivity has two branches: LOGIN_EVENT here and WX_AUTH_RESP further down.
        if (WechatLoginActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"LOGIN_EVENT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        WechatLoginActivity method =  (WechatLoginActivity) bindObject;
                        method.onLoginEvent();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Integer payloads go to updateCount. Since only the type is tested, a value of 0 still
        // calls updateCount(0).
        if (ShopIndexActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_ACTIVITY_LIVE_COUNT_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShopIndexActivity method =  (ShopIndexActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.updateCount((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // REFRESH_ORDER_DETAIL is bound for OrderDetailFragment and ShippingOrderDetailFragment,
        // and both call updateOrderDetail with no argument.
        if (OrderDetailFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_ORDER_DETAIL"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        OrderDetailFragment method =  (OrderDetailFragment) bindObject;
                        method.updateOrderDetail();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // APP_REQUIRE_UPGRADE is subscribed stickily here and for BaseAppActivity. Each subscriber
        // calls removeStickyEvent on that tag when it receives a value, so the tag text must match
        // in all four places.
        if (IndexDialogStrategy.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"APP_REQUIRE_UPGRADE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // Cleared before dismissOperateDialog runs, even for a payload that fails the
                    // AppUpgradeResp check.
                    Apollo.removeStickyEvent("APP_REQUIRE_UPGRADE");
                    try {
                        IndexDialogStrategy method =  (IndexDialogStrategy) bindObject;
                        if (o != null && o instanceof AppUpgradeResp) {
                            method.dismissOperateDialog((AppUpgradeResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // LocationHelper has two subscriptions, both on empty tag arrays, which differ only in the
        // payload type they accept. For any value that reaches both, an Integer goes to
        // getLocationFailed and a LocationResultWrapper goes to getLocationResult.
        if (LocationHelper.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        LocationHelper method =  (LocationHelper) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.getLocationFailed((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // REFUND_ORDER_ITEM_FAILURE for OrderDetailFragment, with the same BizFailedException
        // check as in ShippingOrderDetailFragment.
        if (OrderDetailFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFUND_ORDER_ITEM_FAILURE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        OrderDetailFragment method =  (OrderDetailFragment) bindObject;
                        if (o != null && o instanceof BizFailedException) {
                            method.refundOrderItemFailure((BizFailedException) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // MineCouponActivity takes an Integer count, so a value of 5 calls
        // refreshUnusedCouponCount(5).
        if (MineCouponActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_UNUSED_COUPON_COUNT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        MineCouponActivity method =  (MineCouponActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.refreshUnusedCouponCount((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // APP_TO_BACKGROUND pairs with APP_TO_FOREGROUND above. One calls markAppToBackground and
        // the other updateIndex, each on its own subscription.
        if (IndexFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"APP_TO_BACKGROUND"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexFragment method =  (IndexFragment) bindObject;
                        method.markAppToBackground();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // MESSAGE_UNREAD_CHANGE calls onUnReadChange and ignores the value.
        if (MessageNotifyActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"MESSAGE_UNREAD_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        MessageNotifyActivity method =  (MessageNotifyActivity) bindObject;
                        method.onUnReadChange();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The second WechatLoginActivity branch. Only a WXAuthResp reaches onWxAuthResp.
        if (WechatLoginActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"WX_AUTH_RESP"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        WechatLoginActivity method =  (WechatLoginActivity) bindObject;
                        if (o != null && o instanceof WXAuthResp) {
                            method.onWxAuthResp((WXAuthResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // TransLogisticFragment calls setAllRead, like SystemNotifyFragment, and it also uses an
        // empty tag array.
        if (TransLogisticFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        TransLogisticFragment method =  (TransLogisticFragment) bindObject;
                        method.setAllRead();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The sticky APP_REQUIRE_UPGRADE branch for BaseAppActivity and all its subclasses. An
        // AppUpgradeResp goes to showUpgradeAppDialog.
        if (BaseAppActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"APP_REQUIRE_UPGRADE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // Cleared before the type check, so the event is removed even if
                    // showUpgradeAppDialog throws.
                    Apollo.removeStickyEvent("APP_REQUIRE_UPGRADE");
                    try {
                        BaseAppActivity method =  (BaseAppActivity) bindObject;
                        if (o != null && o instanceof AppUpgradeResp) {
                            method.showUpgradeAppDialog((AppUpgradeResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // PayActivity passes only PayResp payloads of PAY_RESP to onPayResp.
        if (PayActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"PAY_RESP"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PayActivity method =  (PayActivity) bindObject;
                        if (o != null && o instanceof PayResp) {
                            method.onPayResp((PayResp) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The third ShippingOrderDetailFragment branch, on REFRESH_ORDER_DETAIL.
        if (ShippingOrderDetailFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"REFRESH_ORDER_DETAIL"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShippingOrderDetailFragment method =  (ShippingOrderDetailFragment) bindObject;
                        method.updateOrderDetail();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // RELOAD_TAB_LIST is handled by refreshOnResume; the value is ignored.
        if (IndexFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"RELOAD_TAB_LIST"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        IndexFragment method =  (IndexFragment) bindObject;
                        method.refreshOnResume();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // GoodsSearchFragment is the fifth OPEN_BRAND_ENTRY subscriber and uses onBrandEntryClick.
        if (GoodsSearchFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"OPEN_BRAND_ENTRY"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        GoodsSearchFragment method =  (GoodsSearchFragment) bindObject;
                        if (o != null && o instanceof BrandEntryVo) {
                            method.onBrandEntryClick((BrandEntryVo) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The fifth IndexFragment branch, and the only sticky one for that type.
        if (IndexFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowableSticky(new String[]{"INDEX_FIRST_PAGE_NOT_SAME"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // Cleared before setBrandEntryRedState runs; the delivered value is never
                    // read.
                    Apollo.removeStickyEvent("INDEX_FIRST_PAGE_NOT_SAME");
                    try {
                        IndexFragment method =  (IndexFragment) bindObject;
                        method.setBrandEntryRedState();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // UpgradeHelper calls handleUpgrade once for each HANDLE_UPGRADE event.
        if (UpgradeHelper.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"HANDLE_UPGRADE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        UpgradeHelper method =  (UpgradeHelper) bindObject;
                        method.handleUpgrade();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // ManualSearchBarCodeFragment calls refreshList on an empty tag array, as
        // ScanResultFragment does.
        if (ManualSearchBarCodeFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ManualSearchBarCodeFragment method =  (ManualSearchBarCodeFragment) bindObject;
                        method.refreshList();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The third ShopIndexActivity branch. Integer payloads go to updateTotal, kept apart from
        // updateCount, which serves the live count tag.
        if (ShopIndexActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_ACTIVITY_PREVIEW_COUNT_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        ShopIndexActivity method =  (ShopIndexActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.updateTotal((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The second PhoneInviteCodeActivity branch. With the first, that type listens to both
        // WX_AUTH_RESP and LOGIN_EVENT.
        if (PhoneInviteCodeActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"LOGIN_EVENT"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        PhoneInviteCodeActivity method =  (PhoneInviteCodeActivity) bindObject;
                        method.onLoginEvent();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Here SHOP_FOLLOW_CHANGE reaches BrandActiveListFragment.onShopFollowChange, carrying the
        // FollowResult.
        if (BrandActiveListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"SHOP_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BrandActiveListFragment method =  (BrandActiveListFragment) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onShopFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The second LocationHelper branch; the LocationResultWrapper check is what tells it apart
        // from the one above.
        if (LocationHelper.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        LocationHelper method =  (LocationHelper) bindObject;
                        if (o != null && o instanceof LocationResultWrapper) {
                            method.getLocationResult((LocationResultWrapper) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The preview counterpart of group_live_item_count. It accepts only an Integer and passes
        // it to onPreviewTotalItem.
        if (BaseGroupActivity.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"group_preview_item_count"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BaseGroupActivity method =  (BaseGroupActivity) bindObject;
                        if (o != null && o instanceof Integer) {
                            method.onPreviewTotalItem((Integer) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // The third BRAND_FOLLOW_CHANGE subscriber; it needs a FollowResult.
        if (BrandEntryListFragment.class.isAssignableFrom(object.getClass())) {
            builder.add(Apollo.toFlowable(new String[]{"BRAND_FOLLOW_CHANGE"})
            .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO)).observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN)).subscribeWith(new ResourceSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    try {
                        BrandEntryListFragment method =  (BrandEntryListFragment) bindObject;
                        if (o != null && o instanceof FollowResult) {
                            method.onBrandFollowChange((FollowResult) o);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            }));
        }
        // Returned whether or not any subscriber was added.
        return builder;
    }

    /**
     * Sends an event out as a system broadcast rather than through the flowables above.
     * Apollo.getContext() is read three times: once for null, once for the type check and once for
     * the cast.
     */
    @Override
    public void broadcastEvent(com.lorsalix.apollo.core.entity.Event event) {
        // Only sends when a context is available.
        if (Apollo.getContext() == null || !(Apollo.getContext() instanceof Context)) return;
        // The Intent's action is apollo, so only receivers registered for that action get it.
        Intent intent = new Intent("apollo");
        Context context = (Context) Apollo.getContext();
        // The serializer's output goes under the extra key event. The receiving side must read
        // that key and decode it with a matching serializer.
        intent.putExtra("event", Apollo.getSerializer().serialize(event));
        // sendBroadcast is a normal, unordered broadcast, and the call returns without waiting for
        // receivers to run.
        context.sendBroadcast(intent);
    }
}
