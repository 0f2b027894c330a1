/*
 * Wraps a PagerAdapter and, while setAdVisible(true) is in force, adds a fragment page at
 * adPosition and shifts later pages down by one. Fragment adds and detaches are queued on one
 * shared FragmentTransaction, begun lazily by instantiateAd or destroyItem, and committed then
 * executed in finishUpdate after each batch. currentFragment keeps the latest ad fragment so
 * isViewFromObject can match the ad page by its view; other calls go to the wrapped adapter with
 * positions moved back past the ad. setContentId must be called before the ad page is built, as
 * the value is copied into the fragment's arguments at creation.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter and inserts an ad page at a given position.
 */
public class PagerAdContainerAdapter extends PagerAdapter {
    private PagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Pending fragment operations; null between batches, begun on first need and cleared in
     * finishUpdate after the commit.
     */
    private FragmentTransaction transaction;
    /**
     * Copied into each new ad fragment's arguments under "adcontent_id"; the value at creation
     * time is the one used.
     */
    protected int contentId;
    /**
     * Off by default: until it is set true, getCount and instantiateItem ignore the ad page.
     */
    private boolean adVisible;
    protected int adPosition;
    private AdSaveListener saveListener;
    /**
     * Last ad fragment created; null until the ad page is first built.
     */
    private Fragment currentFragment;

    public PagerAdContainerAdapter(FragmentManager fragmentManager, PagerAdapter pagerAdapter, int position, AdSaveListener saveListener) {
        this.fragmentManager = fragmentManager;
        this.pagerAdapter = pagerAdapter;
        adPosition = position;
        adVisible = false;
        this.saveListener = saveListener;
    }

    private Fragment createAdFragment()
            throws IllegalAccessException, InstantiationException {
        // Built by reflection through the no-arg constructor; failures surface as the two checked
        // exceptions, which instantiateAd prints.
        InSwipeFragment fragment = InSwipeFragment.class.newInstance();
        Bundle args = new Bundle();
        args.putInt("adcontent_id", contentId);
        fragment.setArguments(args);
        return fragment;
    }

    private Object instantiateAd(View container, int position) {
        Fragment f;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // Tag of the form fragment tag, container id, position joined by colons, e.g. ending in
        // ":7:3" for container 7 and page 3.
        String name = buildFragmentTag(container.getId(), position);
        f = fragmentManager.findFragmentByTag(name);
        if (f != null) {
            // An existing ad fragment is replaced by a new one instead of being re-attached
            try {
                f = createAdFragment();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            transaction.add(container.getId(), f, buildFragmentTag(container.getId(), position));
        } else {
            try {
                // If creation throws, nothing is added and f stays null, which then becomes
                // currentFragment and the returned page object.
                f = createAdFragment();
                transaction.add(container.getId(), f, buildFragmentTag(container.getId(), position));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Remembered so isViewFromObject can recognise the ad page.
        currentFragment = f;
        return f;
    }

    private static String buildFragmentTag(int containerId, long position) {
        // The container id and position make the tag distinct per pager and page.
        return InSwipeFragment.getFragmentTag() + ":" + containerId + ":" + position;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setAdVisible(boolean visible) {
        adVisible = visible;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (position == adPosition) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // The ad fragment is detached, not removed, so it stays in the FragmentManager under
            // its tag, where instantiateAd finds it again.
            transaction.detach((Fragment) object);
        } else {
            // Positions past the ad move back by one: page 4 with adPosition 2 becomes wrapped
            // page 3.
            pagerAdapter.destroyItem(container, position > adPosition ? position - 1 : position, object);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == adPosition) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.detach((Fragment) object);
        } else {
            pagerAdapter.destroyItem(container, position > adPosition ? position - 1 : position, object);
        }
    }

    @Override
    public void finishUpdate(View container) {
        if (transaction != null) {
            // Committing with state loss allowed avoids an exception when the commit comes after
            // state was saved; executing at once applies the adds and detaches before the wrapped
            // adapter's finishUpdate.
            transaction.commitAllowingStateLoss();
            // Cleared before executing so the next batch begins a new transaction.
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
        pagerAdapter.finishUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            try {
                // An IllegalStateException here is printed and the wrapped adapter's finishUpdate
                // still runs.
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        try {
            pagerAdapter.finishUpdate(container);
        } catch (Exception e) {
            // Errors raised by the wrapped adapter are ignored
        }

    }

    @Override
    public int getCount() {
        int realAdapterCount = pagerAdapter.getCount();
        // With 5 wrapped pages this is 6 while the ad is visible, else 5.
        return (adVisible ? realAdapterCount + 1 : realAdapterCount);
    }

    @Override
    public int getItemPosition(Object object) {
        return pagerAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (adVisible && position == adPosition) {
            // The ad page has an empty title.
            return "";
        } else if (adVisible && position > adPosition) {
            return pagerAdapter.getPageTitle(position - 1);
        } else {
            return pagerAdapter.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Object object;
        // While the ad is hidden, every position goes straight to the wrapped adapter.
        if (adVisible && position >= adPosition) {
            if (position == adPosition) {
                object = instantiateAd(container, position);
            } else {
                // Page 3 with adPosition 2 is wrapped page 2.
                object = pagerAdapter.instantiateItem(container, position - 1);
            }
        } else {
            object = pagerAdapter.instantiateItem(container, position);
        }
        return object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object;
        if (adVisible && position >= adPosition) {
            if (position == adPosition) {
                object = instantiateAd(container, position);
            } else {
                object = pagerAdapter.instantiateItem(container, position - 1);
            }
        } else {
            object = pagerAdapter.instantiateItem(container, position);
        }
        return object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result = false;
        if (pagerAdapter == null) {
            result = false;
        } else {
            // Before any ad page exists, every check is delegated.
            if (currentFragment == null) {
                result = pagerAdapter.isViewFromObject(view, object);
            } else {
                if (object == currentFragment) {
                    // The ad page matches only its own fragment's view; Fragment.getView is null
                    // until that view is created, so there is no match before then.
                    if (currentFragment.getView() == view) {
                        result = true;
                    }
                } else {
                    result = pagerAdapter.isViewFromObject(view, object);
                }
            }
        }

        return result;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        pagerAdapter.restoreState(parcelable, classLoader);
    }

    @Override
    public Parcelable saveState() {
        // The listener is told first, then the wrapped adapter's state is returned; the ad page
        // adds nothing to it.
        saveListener.onSaveState();
        return pagerAdapter.saveState();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls the ViewGroup variant, the one a fragment adapter implements.
        pagerAdapter.setPrimaryItem((ViewGroup) container, position > adPosition ? position - 1 : position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Routed through the View variant so both entry points share one position mapping.
        setPrimaryItem((View) container, position, object);
    }

    @Override
    public void startUpdate(View container) {
        pagerAdapter.startUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        pagerAdapter.startUpdate(container);
    }

    /**
     * Informs the listener that the state of the adapter is being saved.
     */
    public interface AdSaveListener {
        void onSaveState();
    }
}
