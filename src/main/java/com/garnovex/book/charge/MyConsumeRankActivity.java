/*
 * Shows the user's own consumption rank and the three leading entries. onCreate starts a refresh
 * thread, onServiceConnected sends one ranking request with no month, and onServiceCallback passes
 * a non-empty reply to MyRankLoadRunnable or records an empty or error state and posts message 5
 * to the handler. Public static methods that take the activity as their first argument bind views,
 * parse records, set flags and expose views and buffers to code outside the class. hasError,
 * isEmpty and messageResId are written before message 5 and are read by updateViewState.
 * startMoreRankActivity opens MoreConsumeRankActivity for the monthly list.
 */
package com.garnovex.book.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.book.ConsumeRankParser;
import com.garnovex.book.Logger;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.MyRankCloseClickListener;
import com.garnovex.book.MyRankHandler;
import com.garnovex.book.MyRankLoadRunnable;
import com.garnovex.book.MyRankRefreshClickListener;
import com.garnovex.book.MyRankRefreshRunnable;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.PromptItem;
import com.garnovex.book.R;
import com.garnovex.book.loginclient.BasicActivity;

import java.util.List;

/**
 * Extends BasicActivity, which supplies the m_SH request object and the service hooks overridden
 * here.
 */
public class MyConsumeRankActivity extends BasicActivity {
	/** 日志组件 */
	private static Logger LOG = LoggerFactory.getLogger();

	/**
	 * Each buffer is created once per activity, and its getter returns the same instance every
	 * time, so appended text stays on the activity.
	 */
	private StringBuffer nameBuffer = new StringBuffer();
	private StringBuffer detailBuffer = new StringBuffer();
	private StringBuffer summaryBuffer = new StringBuffer();

	/**
	 * Set to this in onCreate; startMoreRankActivity uses it as the intent's source, so that call
	 * must come after onCreate.
	 */
	private Context context;
	/** 排名TextView */
	private TextView rankLabelView;
	/** 排名值TextView*/
	private TextView rankValueView;
	/**
	 * Bound in bindViews to myconsume_rank, my_consumerank_tip_content and my_consumerank_tip;
	 * they are filled only through their getters.
	 */
	private TextView totalValueView;
	private TextView totalCountView;
	private TextView averageView;
	/**
	 * One row layout for each of the first three places; the getters hand them out along with the
	 * column views of each row.
	 */
	private LinearLayout topLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	/** 排行榜 列表*/
	private List rankList;
	/**
	 * In each row, bindViews maps ColumnOne to the *_rank id, ColumnTwo to *_number and
	 * ColumnThree to *_name.
	 */
	private TextView topColumnOneView;
	private TextView topColumnTwoView;
	private TextView topColumnThreeView;
	private TextView secondColumnOneView;
	private TextView secondColumnTwoView;
	private TextView secondColumnThreeView;
	private TextView thirdColumnOneView;
	private TextView thirdColumnTwoView;
	private TextView thirdColumnThreeView;

	/** 内容布局 */
	private LinearLayout contentLayout;
	/**
	 * Bound to three_consume_rank_text. updateViewState shows it only when there is neither an
	 * error nor an empty result.
	 */
	private LinearLayout emptyLayout;
	/** 加载布局 */
	private LinearLayout loadingLayout;
	/** 更多记录 */
	private TextView moreButton;
	/** 明细 */
	private TextView detailButton;
	/** 无数据 或null 提示文本框 */
	private TextView resultTextView;

	/** 错误 */
	private boolean hasError;
	/** 消息资源ID */
	private int messageResId;
	/** 是否为空 */
	private boolean isEmpty;

	/** handler for communcation between threads */
	public Handler handler = new MyRankHandler(this);

	/**
	 * The refresh work runs on its own thread, so onCreate returns without waiting for it.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykcbnewdetailitemmanagementaccount2);
        context = this;
        new Thread(new MyRankRefreshRunnable(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onServiceConnected() {
        // The request is always sent without a month. A negative return is logged, and the
        // screen shows the connection error text.
        if(this.m_SH.requestConsumeRank() < 0) {
            LOG.error("give taskId failed");
            this.hasError = true;
            this.messageResId = R.string.rank_bad_connect;
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Handles action_inspirit_consumerank. action_inspirit_prompt_tip is matched but does nothing,
     * and other actions are dropped. A missing errcode reads as 0 and counts as success. Unlike
     * the monthly screen, no buttons are re-enabled here.
     */
    @Override
    public void onServiceCallback(Bundle callbackParam) {
        LOG.trace("onServiceCallback");
        if (callbackParam == null) {
            LOG.error("param is null");
        } else {
            String action = callbackParam.getString("__action");
            int uri = callbackParam.getInt("errcode", 0);

            if("action_inspirit_consumerank".equalsIgnoreCase(action)) {
                if(uri == 0) {
                    String promptMessage = callbackParam.getString("result_data");
                    if (promptMessage != null && promptMessage.length() > 0) {
                        // A non-empty result is parsed on a new thread by MyRankLoadRunnable, and
                        // the flags are unchanged on this path.
                        new Thread(new MyRankLoadRunnable(this, promptMessage)).start();
                    } else {
                        // A missing or empty result is not an error; it shows the empty-ranking
                        // text through message 5.
                        this.hasError = false;
                        this.isEmpty = true;
                        this.messageResId = R.string.rank_empty;
                        handler.sendEmptyMessage(5);
                    }
                } else {
                    // Any non-zero errcode shows the connection error text, and isEmpty keeps its
                    // previous value.
                    this.hasError = true;
                    this.messageResId = R.string.rank_bad_connect;
                    handler.sendEmptyMessage(5);
                }
            } else if ("action_inspirit_prompt_tip".equalsIgnoreCase(action)) {
            	;
            }
        }
    }

    /**
     * Splits one colon-separated record into nickname, rank, total consume and remark, all kept as
     * strings. Exactly four fields are needed. "a:b:c:" splits into three because split drops
     * trailing empty strings, so it returns null. Only null or empty input is logged; a wrong
     * field count returns null silently. The activity argument is not read.
     */
    public static ConsumeRankParser parseRecord(MyConsumeRankActivity activity, String strRecord) {
        if(strRecord != null && strRecord.length() > 0) {
            String[] fields = strRecord.split(":");
            if(fields != null && fields.length == 4) {
                ConsumeRankParser aRecord = new ConsumeRankParser();
                aRecord.nickname = fields[0];
                aRecord.rank = fields[1];
                aRecord.totalConsume = fields[2];
                aRecord.remark = fields[3];
                return aRecord;
            }
        } else {
            LOG.error("bad string for parse");
        }

        return null;
    }

	/**
	 * Parses the same way as the monthly screen's parseRankItem: text, then a number read through
	 * OnlineBookUtil.parseIntOrDefault with 0 as its fallback argument. Any other field count
	 * returns null, and only null or empty input is logged.
	 */
	public static PromptItem parseRankItem(MyConsumeRankActivity activity, String str) {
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

	/**
	 * Must run after setContentView, because the lookups read the inflated layout. Go by the id
	 * each field receives, not its name: rankValueView is the myconsume_name view, totalValueView
	 * the myconsume_rank view, and moreButton the online_inspirit_myconsume_returnback view.
	 */
	public static void bindViews(MyConsumeRankActivity activity) {
		activity.moreButton = (TextView) activity.findViewById(R.id.online_inspirit_myconsume_returnback);
		activity.rankLabelView = (TextView) activity.findViewById(R.id.myconsume_number);
		activity.rankValueView = (TextView) activity.findViewById(R.id.myconsume_name);
		activity.totalValueView = (TextView) activity.findViewById(R.id.myconsume_rank);
		activity.contentLayout = (LinearLayout) activity.findViewById(R.id.online_myconsume_firstlinear);
		activity.loadingLayout = (LinearLayout) activity.findViewById(R.id.online_myconsume_secondlinear);
		activity.totalCountView = (TextView) activity.findViewById(R.id.my_consumerank_tip_content);
		activity.resultTextView = (TextView) activity.findViewById(R.id.online_myconsume_nosee);
		activity.detailButton = (TextView) activity.findViewById(R.id.check_more_cosumerank);
		activity.averageView = (TextView) activity.findViewById(R.id.my_consumerank_tip);
		activity.emptyLayout = (LinearLayout) activity.findViewById(R.id.three_consume_rank_text);
		activity.topColumnTwoView = (TextView) activity.findViewById(R.id.first_myconsume_number);
		activity.topColumnThreeView = (TextView) activity.findViewById(R.id.first_myconsume_name);
		activity.topColumnOneView = (TextView) activity.findViewById(R.id.first_myconsume_rank);
		activity.secondColumnTwoView = (TextView) activity.findViewById(R.id.second_myconsume_number);
		activity.secondColumnThreeView = (TextView) activity.findViewById(R.id.second_myconsume_name);
		activity.secondColumnOneView = (TextView) activity.findViewById(R.id.second_myconsume_rank);
		activity.thirdColumnTwoView = (TextView) activity.findViewById(R.id.third_myconsume_number);
		activity.thirdColumnThreeView = (TextView) activity.findViewById(R.id.third_myconsume_name);
		activity.thirdColumnOneView = (TextView) activity.findViewById(R.id.third_myconsume_rank);
		activity.topLayout = (LinearLayout) activity.findViewById(R.id.first_myconsume_linealayout);
		activity.secondLayout = (LinearLayout) activity.findViewById(R.id.second_myconsume_linealayout);
		activity.thirdLayout = (LinearLayout) activity.findViewById(R.id.third_myconsume_linealayout);
	}

	/**
	 * moreButton gets the close listener, and detailButton, bound to check_more_cosumerank, gets
	 * MyRankRefreshClickListener.
	 */
	public static void bindClickListeners(MyConsumeRankActivity activity) {
		activity.moreButton.setOnClickListener(new MyRankCloseClickListener(activity));
		activity.detailButton.setOnClickListener(new MyRankRefreshClickListener(activity));
	}

	/**
	 * Always shows the content layout and hides the loading layout. An error or empty result shows
	 * resultTextView with messageResId and hides emptyLayout; with neither flag set, the reverse.
	 * hasError is tested first.
	 */
	public static void updateViewState(MyConsumeRankActivity activity) {
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		if (activity.hasError) {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.resultTextView.setVisibility(View.VISIBLE);
			activity.resultTextView.setText(activity.messageResId);
		} else if (activity.isEmpty) {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.resultTextView.setVisibility(View.VISIBLE);
			activity.resultTextView.setText(activity.messageResId);
		} else {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.resultTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds an explicit intent from the stored context; context is null until onCreate has run.
	 */
	public static void startMoreRankActivity(MyConsumeRankActivity activity) {
        Intent localIntent = new Intent();
        localIntent.setClass(activity.context, MoreConsumeRankActivity.class);
        activity.startActivity(localIntent);
	}

	/**
	 * Stores the flag and returns it; updateViewState reads it only when hasError is false.
	 */
	public static boolean setEmpty(MyConsumeRankActivity activity, boolean b) {
		activity.isEmpty = b;
		return b;
	}

	/** The argument is ignored; the message is always the same resource. */
	public static int setMessageCode(MyConsumeRankActivity activity, int c) {
		activity.messageResId = R.string.three_consumerank_xmlparse_error;
		return R.string.three_consumerank_xmlparse_error;
	}

	/**
	 * The argument is ignored; hasError always becomes false and false is returned, while isEmpty
	 * and messageResId stay as they were.
	 */
	public static boolean clearError(MyConsumeRankActivity activity, boolean b) {
		activity.hasError = false;
		return false;
	}

	public static Logger getLog() {
		return LOG;
	}

	/**
	 * Stores the reference it is given, so the activity and the caller share one list.
	 */
	public static List setRankList(MyConsumeRankActivity activity, List rankList) {
		activity.rankList = rankList;
		return rankList;
	}

	public static List getRankList(MyConsumeRankActivity activity) {
		return activity.rankList;
	}

	public static LinearLayout getTopLayout(MyConsumeRankActivity activity) {
		return activity.topLayout;
	}

	public static TextView getTopColumnTwoView(MyConsumeRankActivity activity) {
		return activity.topColumnTwoView;
	}

	public static TextView getTopColumnThreeView(MyConsumeRankActivity activity) {
		return activity.topColumnThreeView;
	}

	public static TextView getTopColumnOneView(MyConsumeRankActivity activity) {
		return activity.topColumnOneView;
	}

	public static LinearLayout getSecondLayout(MyConsumeRankActivity activity) {
		return activity.secondLayout;
	}

	public static TextView getSecondColumnTwoView(MyConsumeRankActivity activity) {
		return activity.secondColumnTwoView;
	}

	public static TextView getSecondColumnThreeView(MyConsumeRankActivity activity) {
		return activity.secondColumnThreeView;
	}

	public static TextView getSecondColumnOneView(MyConsumeRankActivity activity) {
		return activity.secondColumnOneView;
	}

	public static LinearLayout getThirdLayout(MyConsumeRankActivity activity) {
		return activity.thirdLayout;
	}

	public static TextView getThirdColumnTwoView(MyConsumeRankActivity activity) {
		return activity.thirdColumnTwoView;
	}

	public static TextView getThirdColumnThreeView(MyConsumeRankActivity activity) {
		return activity.thirdColumnThreeView;
	}

	public static TextView getThirdColumnOneView(MyConsumeRankActivity activity) {
		return activity.thirdColumnOneView;
	}

	public static StringBuffer getDetailBuffer(MyConsumeRankActivity activity) {
		return activity.detailBuffer;
	}

	public static TextView getTotalCountView(MyConsumeRankActivity activity) {
		return activity.totalCountView;
	}

	public static TextView getAverageView(MyConsumeRankActivity activity) {
		return activity.averageView;
	}

	public static StringBuffer getNameBuffer(MyConsumeRankActivity activity) {
		return activity.nameBuffer;
	}

	public static TextView getRankLabelView(MyConsumeRankActivity activity) {
		return activity.rankLabelView;
	}

	public static TextView getRankValueView(MyConsumeRankActivity activity) {
		return activity.rankValueView;
	}

	public static TextView getTotalValueView(MyConsumeRankActivity activity) {
		return activity.totalValueView;
	}

	public static StringBuffer getSummaryBuffer(MyConsumeRankActivity activity) {
		return activity.summaryBuffer;
	}

}
