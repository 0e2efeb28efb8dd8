/*
 * Serves a fixed array of fragments to a ViewPager, one page per array slot.
 */
package book.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirozo.Common.base.BaseFragment;

public class BookPagerAdapter extends FragmentPagerAdapter {
	private BaseFragment[] pages = null;

	public BookPagerAdapter(FragmentManager fm, BaseFragment[] pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Fragment getItem(int pos) {
		return pages[pos];
	}

	@Override
	public long getItemId(int pos) {
		// The id follows the fragment instance, not its slot.
		return pages[pos].hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the ViewPager rebuild its pages on each data change.
		return POSITION_NONE;
	}
}
