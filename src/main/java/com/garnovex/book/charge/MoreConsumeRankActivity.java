/*
 * Shows a month-by-month consumption ranking list. onCreate builds an empty adapter and starts a
 * refresh thread, and onServiceConnected asks the service for the ranking. onServiceCallback then
 * passes a non-empty reply to a load thread, or records an empty or error state and posts message
 * 4 to the handler. Most behaviour sits in public static methods that take the activity as their
 * first argument, which lets code outside the class bind views, set flags and read fields.
 * hasError, isEmpty and messageResId are written before message 4 is sent and are read by
 * updateLoadingState, while the month arrows and label follow selectedCalendar.
 */
package com.garnovex.book.charge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.book.CloseClickListener;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.NextMonthClickListener;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.PreviousMonthClickListener;
import com.garnovex.book.PromptItem;
import com.garnovex.book.R;
import com.garnovex.book.RankHandler;
import com.garnovex.book.RankLoadRunnable;
import com.garnovex.book.RankRefreshRunnable;
import com.garnovex.book.RankingAdapter;
import com.garnovex.book.loginclient.BasicActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Extends BasicActivity, which supplies the m_SH request object and the onServiceConnected and
 * onServiceCallback hooks overridden here.
 */
public class MoreConsumeRankActivity extends BasicActivity {
	/** 日志组件 */
	private static final Logger LOG = LoggerFactory.getLogger();

	/** 页面初始日期对象 */
	private GregorianCalendar currentCalendar;
	/** 页面选中日期对象 */
	private GregorianCalendar selectedCalendar;
	/** 主要内容加载布局 */
	private LinearLayout loadingLayout;
	/** 排行榜数据展示Listview */
	private ListView rankListView;
	/** 无数据文本框 */
	private TextView emptyTextView;
	/** 操作按钮文本框 */
	private TextView prevMonthButton;
	/**
	 * Bound to the your_rank_tab_btn view and wired to PreviousMonthClickListener; it is enabled
	 * again on each ranking reply and after a failed request.
	 */
	private TextView rankTabButton;
	/**
	 * Bound to the ranking_tab_btn view and wired to NextMonthClickListener.
	 */
	private TextView myRankTabButton;
	/** 月份文本框 */
	private TextView monthLabel;
	/** 向前切换月份 箭头*/
	private LinearLayout prevMonthLayout;
	/** 向后切换月份 箭头 */
	private LinearLayout nextMonthLayout;
	/** 内容布局 */
	private LinearLayout contentLayout;
	/** 标题TextView*/
	private TextView titleView;
	/**
	 * Bound to node_value_text and reached only through getMyRankValueView in this class.
	 */
	private TextView myRankValueView;
	/** 排行榜数据容器 */
	private List rankList;
	/**
	 * Created in onCreate with an empty list; bindViews attaches it to rankListView, so it has to
	 * exist before bindViews runs.
	 */
	private RankingAdapter adapter;

	/**
	 * Each buffer is created once per activity, and the getters return these same instances, so
	 * text appended by one caller stays for the next.
	 */
	private StringBuffer requestBuffer = new StringBuffer();
	private StringBuffer countBuffer = new StringBuffer();
	private StringBuffer amountBuffer = new StringBuffer();
	/**
	 * True until clearFirstLoad sets it to false; isFirstLoad reads it.
	 */
	private boolean firstLoad = true;
	/**
	 * messageResId, hasError and isEmpty are set together before message 4. updateLoadingState
	 * tests hasError first, so an error takes precedence over an empty result.
	 */
	private int messageResId;
	private boolean hasError;
	private boolean isEmpty;
	/**
	 * Set to this in onCreate and null before that.
	 */
	private Context context;
	/**
	 * Set by setQueryMonth and parsed by initDates with monthFormat.
	 */
	private String queryMonth;
	/**
	 * The pattern needs a day part, so a string without one fails to parse and initDates uses
	 * today instead.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * This is the lower bound for the previous-month arrow. The Date constructor counts the year
	 * from 1900 and the month from zero, and only the year and month of this value are read.
	 */
	private Date minDate = new Date(112, 7, 1);

	/** handler for communcation between threads */
	public Handler handler = new RankHandler(this);

	/**
	 * bindViews reads the adapter, so it is built here, before the refresh thread starts.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykcbnewdetailitemmanagementaccount);
        context = this;
        this.adapter = new RankingAdapter(this.context, new ArrayList());
        // The refresh work runs on a new thread, so onCreate returns without waiting for it.
        new Thread(new RankRefreshRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every service connection sends the default request, the one with no month.
     */
    @Override
    public void onServiceConnected() {
        loadRank((String) null);
    }

    /**
     * Only the action_inspirit_consumerank action is handled. A null bundle is logged, and other
     * actions are dropped. A missing errcode reads as 0 and counts as success.
     */
    @Override
    public void onServiceCallback(Bundle callbackParam) {
        LOG.trace("onServiceCallback");
        if (callbackParam == null) {
            LOG.error("param is null");
        } else {
            String action = callbackParam.getString("__action");
            int uri = callbackParam.getInt("errcode", 0);
            if ("action_inspirit_consumerank".equalsIgnoreCase(action)) {
            	// Both tab buttons are enabled again for every reply to this action, before
            	// errcode is checked, so they are clickable after both success and failure.
            	this.rankTabButton.setEnabled(true);
            	this.myRankTabButton.setEnabled(true);
                if (uri == 0) {
                    String result = callbackParam.getString("result_data");
                    if (result != null && result.length() > 0) {
                        // A non-empty result is parsed on a new thread by RankLoadRunnable, and
                        // the state flags are left unchanged on this path.
                        new Thread(new RankLoadRunnable(this, result)).start();
                    } else {
                        // A missing or empty result is not treated as an error; it shows the
                        // empty-ranking text.
                        this.hasError = false;
                        this.isEmpty = true;
                        this.messageResId = R.string.rank_empty;
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    // Any non-zero errcode shows the connection error text, and isEmpty keeps its
                    // previous value.
                    this.hasError = true;
                    this.messageResId = R.string.rank_bad_connect;
                    handler.sendEmptyMessage(4);
                }
            }
        }

    }

    private void loadRank(String month) {
        // A null or empty month uses the request without a month argument. A negative return is
        // logged, and the screen shows the connection error text.
        if ((month != null && month.length() > 0 ? this.m_SH.requestConsumeRankFor(month) : this.m_SH.requestConsumeRank()) < 0) {
            LOG.error("start get consumerank failed");
            // The month arrows, disabled for the request, come back as a reply would bring them.
            if (this.rankTabButton != null) {
                this.rankTabButton.setEnabled(true);
                this.myRankTabButton.setEnabled(true);
            }
            this.hasError = true;
            this.messageResId = R.string.rank_bad_connect;
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * A static entry point that lets code outside the class request the ranking for a given month.
     */
    public static void loadRank(MoreConsumeRankActivity activity, String month) {
        activity.loadRank(month);
    }

	/**
	 * Both calendars start on the same day: the parsed queryMonth, or today when queryMonth is
	 * null, empty or unparseable. Date.getYear counts from 1900 and getMonth from zero, which
	 * matches GregorianCalendar's zero-based month, so a September value gives month field 8. The
	 * two objects are separate, so moving selectedCalendar leaves currentCalendar unchanged as the
	 * bound for the next arrow.
	 */
	public static void initDates(MoreConsumeRankActivity activity) {
		Date now = new Date();
		if (activity.queryMonth != null && activity.queryMonth.length() > 0) {
			try {
				Date queryDate = activity.monthFormat.parse(activity.queryMonth);
				activity.currentCalendar = new GregorianCalendar(queryDate.getYear() + 1900, queryDate.getMonth(), queryDate.getDate());
				activity.selectedCalendar = new GregorianCalendar(queryDate.getYear() + 1900, queryDate.getMonth(), queryDate.getDate());
			} catch (ParseException e) {
				activity.currentCalendar = new GregorianCalendar(now.getYear() + 1900, now.getMonth(), now.getDate());
				activity.selectedCalendar = new GregorianCalendar(now.getYear() + 1900, now.getMonth(), now.getDate());
			}
		} else {
			activity.currentCalendar = new GregorianCalendar(now.getYear() + 1900, now.getMonth(), now.getDate());
			activity.selectedCalendar = new GregorianCalendar(now.getYear() + 1900, now.getMonth(), now.getDate());
		}
	}

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout. The month
	 * label starts from the device clock's month, not from selectedCalendar. The {0} placeholder
	 * gets the 1-based month, so Calendar.MONTH 0 shows as 1.
	 */
	public static void bindViews(MoreConsumeRankActivity activity) {
		activity.prevMonthButton = (TextView) activity.findViewById(R.id.rank_consume_back_btn);
		activity.rankTabButton = (TextView) activity.findViewById(R.id.your_rank_tab_btn);
		activity.monthLabel = (TextView) activity.findViewById(R.id.month_text_view);
		activity.myRankTabButton = (TextView) activity.findViewById(R.id.ranking_tab_btn);
		activity.titleView = (TextView) activity.findViewById(R.id.rank_consume_title_text);
		activity.loadingLayout = (LinearLayout) activity.findViewById(R.id.loading_layout);
		activity.contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
		activity.rankListView = (ListView) activity.findViewById(R.id.rank_list_view);
		activity.emptyTextView = (TextView) activity.findViewById(R.id.string_empty_text);
		activity.myRankValueView = (TextView) activity.findViewById(R.id.node_value_text);
		activity.rankListView.setAdapter(activity.adapter);
        Calendar calen = Calendar.getInstance();
        LOG.error(calen.get(Calendar.MONTH) + 1);
		activity.monthLabel.setText(activity.getString(R.string.nodemonth_title).replace("{0}", "" + (calen.get(Calendar.MONTH) + 1)));
		activity.prevMonthLayout = (LinearLayout) activity.findViewById(R.id.prev_month_btn_layout);
		activity.nextMonthLayout = (LinearLayout) activity.findViewById(R.id.next_month_btn_layout);
	}

	/**
	 * The back control gets the close listener, and the two tab buttons get the previous-month and
	 * next-month listeners; these are the buttons that loadRank and onServiceCallback re-enable.
	 */
	public static void bindClickListeners(MoreConsumeRankActivity activity) {
		activity.prevMonthButton.setOnClickListener(new CloseClickListener(activity));
		activity.rankTabButton.setOnClickListener(new PreviousMonthClickListener(activity));
		activity.myRankTabButton.setOnClickListener(new NextMonthClickListener(activity));
	}

	/**
	 * Sets the loading layout visible and the content layout gone, then chooses between the list
	 * and the message text. An error or an empty result both show messageResId; the list shows
	 * only when neither flag is set.
	 */
	public static void updateLoadingState(MoreConsumeRankActivity activity) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.contentLayout.setVisibility(View.GONE);
		if (activity.hasError) {
			activity.rankListView.setVisibility(View.GONE);
			activity.emptyTextView.setVisibility(View.VISIBLE);
			activity.emptyTextView.setText(activity.messageResId);
		} else if (activity.isEmpty) {
			activity.rankListView.setVisibility(View.GONE);
			activity.emptyTextView.setVisibility(View.VISIBLE);
			activity.emptyTextView.setText(activity.messageResId);
		} else {
			activity.rankListView.setVisibility(View.VISIBLE);
			activity.emptyTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces {0} with the 1-based month of selectedCalendar, so month field 11 shows as 12; the
	 * year is not shown.
	 */
	public static void updateMonthLabel(MoreConsumeRankActivity activity) {
		activity.monthLabel.setText(activity.getString(R.string.nodemonth_title).replace("{0}", "" + (activity.selectedCalendar.get(Calendar.MONTH) + 1)));
	}

	/**
	 * The YEAR and MONTH fields are compared together. The previous arrow hides at
	 * or below minDate's month, and the next arrow hides at or above currentCalendar's month.
	 */
	public static void updateMonthArrows(MoreConsumeRankActivity activity) {
		// Year times twelve plus month gives one increasing month count. For example, December of
		// year Y (Y*12+11) sits just below January of Y+1 ((Y+1)*12+0), so a change of year
		// compares correctly.
		if (activity.selectedCalendar.get(Calendar.YEAR) * 12 + activity.selectedCalendar.get(Calendar.MONTH) <= (activity.minDate.getYear() + 1900) * 12 + activity.minDate.getMonth()) {
			activity.prevMonthLayout.setVisibility(View.INVISIBLE);
		} else {
			activity.prevMonthLayout.setVisibility(View.VISIBLE);
		}

		if (activity.selectedCalendar.get(Calendar.YEAR) * 12 + activity.selectedCalendar.get(Calendar.MONTH) >= activity.currentCalendar.get(Calendar.YEAR) * 12 + activity.currentCalendar.get(Calendar.MONTH)) {
			activity.nextMonthLayout.setVisibility(View.INVISIBLE);
		} else {
			activity.nextMonthLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the loading layout and the message text and shows the content and the list, whatever
	 * the flags hold.
	 */
	public static void showContentList(MoreConsumeRankActivity activity) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.rankListView.setVisibility(View.VISIBLE);
		activity.emptyTextView.setVisibility(View.GONE);
	}

	/**
	 * Produces the year and a two-digit month with no day. Month field 8 becomes "-09" and field
	 * 10 becomes "-11".
	 */
	public static String formatMonth(MoreConsumeRankActivity activity) {
		int year = activity.selectedCalendar.get(Calendar.YEAR);
		int month = activity.selectedCalendar.get(Calendar.MONTH) + 1;
		if (month < 10) {
			return year + "-0" + month;
		}
		return year + "-" + month;
	}

	/**
	 * Reads one "text:number" entry, and the activity argument is not read. split drops trailing
	 * empty strings, so "abc:" gives one field and returns null. Any field count other than two
	 * returns null without logging; only a null or empty string is logged. The number goes through
	 * OnlineBookUtil.parseIntOrDefault with 0 as its fallback argument.
	 */
	public static PromptItem parseRankItem(MoreConsumeRankActivity activity, String str) {
        if (str != null && str.length() > 0) {
            String[] fields = str.split(":");
            if (fields != null && fields.length == 2) {
                PromptItem bo = new PromptItem();
                bo.content = fields[0];
                bo.where = OnlineBookUtil.parseIntOrDefault(fields[1], 0);
                return bo;
            }
        } else {
            LOG.error("bad string for parse");
        }
        return null;
    }

	/** The argument is ignored; the message is always the same resource. */
	public static int setMessageCode(MoreConsumeRankActivity activity, int resId) {
		activity.messageResId = R.string.three_consumerank_xmlparse_error;
		return R.string.three_consumerank_xmlparse_error;
	}

	public static Logger getLog() {
		return LOG;
	}

	public static GregorianCalendar getSelectedCalendar(MoreConsumeRankActivity activity) {
		return activity.selectedCalendar;
	}

	/**
	 * Stores the reference it is given, so the activity and the caller share one list.
	 */
	public static List setRankList(MoreConsumeRankActivity activity, List rankList) {
		activity.rankList = rankList;
		return rankList;
	}

	/**
	 * The argument is ignored; the flag always becomes false, and false is returned.
	 */
	public static boolean clearFirstLoad(MoreConsumeRankActivity activity, boolean value) {
		activity.firstLoad = false;
		return false;
	}

	public static Context getActivityContext(MoreConsumeRankActivity activity) {
		return activity.context;
	}

	/**
	 * The argument is ignored, and hasError always becomes false; isEmpty and messageResId are not
	 * changed.
	 */
	public static boolean clearError(MoreConsumeRankActivity activity, boolean value) {
		activity.hasError = false;
		return false;
	}

	public static TextView getRankTabButton(MoreConsumeRankActivity activity) {
		return activity.rankTabButton;
	}

	/**
	 * Takes effect only the next time initDates runs; the calendars are not changed here.
	 */
	public static String setQueryMonth(MoreConsumeRankActivity activity, String queryMonth) {
		activity.queryMonth = queryMonth;
		return queryMonth;
	}

	/**
	 * Stores the flag and returns it; updateLoadingState reads it only when hasError is false.
	 */
	public static boolean setEmpty(MoreConsumeRankActivity activity, boolean isEmpty) {
		activity.isEmpty = isEmpty;
		return isEmpty;
	}

	public static TextView getMyRankTabButton(MoreConsumeRankActivity activity) {
		return activity.myRankTabButton;
	}

	public static StringBuffer getAmountBuffer(MoreConsumeRankActivity activity) {
		return activity.amountBuffer;
	}

	public static StringBuffer getCountBuffer(MoreConsumeRankActivity activity) {
		return activity.countBuffer;
	}

	public static TextView getTitleView(MoreConsumeRankActivity activity) {
		return activity.titleView;
	}

	public static TextView getMyRankValueView(MoreConsumeRankActivity activity) {
		return activity.myRankValueView;
	}

	public static GregorianCalendar getCurrentCalendar(MoreConsumeRankActivity activity) {
		return activity.currentCalendar;
	}

	public static List getRankList(MoreConsumeRankActivity activity) {
		return activity.rankList;
	}

	public static RankingAdapter getAdapter(MoreConsumeRankActivity activity) {
		return activity.adapter;
	}

	public static StringBuffer getRequestBuffer(MoreConsumeRankActivity activity) {
		return activity.requestBuffer;
	}

	public static boolean isFirstLoad(MoreConsumeRankActivity activity) {
		return activity.firstLoad;
	}

}
