/*
 * Maps each page entry to the view holder that renders it by turning the entry's template string
 * into a PageEntryTemplate and switching on it. In most cases the code builds a new view-model
 * factory from the stored collaborators, wraps it in the matching view-holder factory and calls
 * one creation method with the view, page and entry. A few cases construct the view holder and its
 * view model directly. The collaborators are set once in a constructor and shared by every view
 * holder this instance creates. Templates with no case, including CUSTOM for unknown strings, are
 * logged and get a DefaultViewHolder.
 */
package axis.android.sdk.app.templates.pageentry;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewholder.Ah3ViewHolder;
import axis.android.sdk.app.templates.pageentry.base.BasePageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.AccountEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.BrandedVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.CustomEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.HeroCarousalVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.ImageEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.ItemDetailVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.ItemEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.ListVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.PeopleVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.TextEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewholder.UserEntryVhFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.AccountEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.CustomEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ImageEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ItemDetailEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ItemEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ListEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.PeopleEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.TextEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.UserEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D2ViewPagerVh;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.EpisodesViewPagerVh;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.listdeatil.viewholder.LhViewHolder;
import axis.android.sdk.app.templates.pageentry.listdeatil.viewmodel.ListHeaderViewModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class PageEntryFactory extends BasePageEntryFactory {
    /**
     * Passed on to the hero, list, branded, user, item-detail and PR_1 paths; it is assigned only
     * in the constructors.
     */
    private AnalyticsService analyticsService;
    /**
     * Left null by the four-argument constructor.
     */
    private SessionManager sessionManager = null;
    /**
     * Passed only to the item-detail, user, X_104, AH_3 and account paths.
     */
    private PccwDownloadAction pccwDownloadAction;

    /**
     * Used by every supported template; the text paths hand it to the view-holder factory instead
     * of the view-model factory.
     */
    private final ContentActions contentActions;

    /**
     * Stores all four collaborators as given, with no null checks; the fragment goes to the base
     * factory.
     */
    public PageEntryFactory(Fragment fragment,  ContentActions contentActions,PccwDownloadAction pccwDownloadAction, SessionManager sessionManager,AnalyticsService analyticsService) {
        super(fragment);
        this.contentActions = contentActions;
        this.sessionManager = sessionManager;
        this.analyticsService = analyticsService;
        this.pccwDownloadAction = pccwDownloadAction;
    }
    /**
     * Same as the full constructor but without a SessionManager, so sessionManager keeps its null
     * initial value.
     */
    public PageEntryFactory(Fragment fragment, ContentActions contentActions, PccwDownloadAction pccwDownloadAction, AnalyticsService analyticsService) {
        super(fragment);
        this.contentActions = contentActions;
        this.analyticsService = analyticsService;
        this.pccwDownloadAction = pccwDownloadAction;
    }

    /**
     * Resolves the entry's template and returns a new view holder for the view; every call creates
     * new factory objects, so nothing is cached between entries.
     */
    @Override
    protected BasePageEntryViewHolder createPageEntryViewHolder(View view, PageEntry entry, Page page) {
        // fromString never returns null, so this switch cannot fail on a null enum. A null or
        // unknown template string yields CUSTOM, which has no case below and so ends in the
        // default branch.
        PageEntryTemplate template = PageEntryTemplate.fromString(entry.getTemplate());
        switch (template) {
            case H_1:
            case H_2:
            case H_5:
            case H_6:
                return new HeroCarousalVhFactory(new ListEntryVmFactory(contentActions)).createHeroListVh(view, page, entry, analyticsService);

            case H_9:
            case ED_1:
            case ED_4:
                return new ImageEntryVhFactory(new ImageEntryVmFactory(contentActions)).createImageEntryVh(view, page, entry);

            case H_10:
            case H_11:
                // ED_2 and ED_3 further down take this same path; the text view-model factory is
                // built with no collaborators, and contentActions goes to the view-holder factory.
                return new TextEntryVhFactory(new TextEntryVmFactory(), contentActions).createTextEntryVh(view, page, entry);
            case ED_5:
                return new CustomEntryVhFactory(new CustomEntryVmFactory(contentActions)).getEd5EntryVh(view, page, entry);
            case X2:
            case XH1:
                return new CustomEntryVhFactory(new CustomEntryVmFactory(contentActions)).getWebViewEntryVh(view, page, entry);

            case ED_2:
            case ED_3:
                return new TextEntryVhFactory(new TextEntryVmFactory(), contentActions).createTextEntryVh(view, page, entry);
            case SEARCH_MOVIES:
            case SEARCH_TV:
            case EPG_2:
            case P_1:
            case P_2:
            case T_1:
            case T_2:
            case B_1:
            case B_2:
            case S_1:
            case S_2:
            case TL_1:
            case TL_2:
            case D_5:
            case D_6:
            case D_7:
            case SPS_1:
            case SPS_2:
            case SPS_3:
            case SPS_4:
            case SPS_5:
                // Every template in this group is built with RowType.STANDARD; T_3, B_3 and S_3
                // below differ only in passing RowType.DOUBLE.
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createListEntryVh(view, page, entry, RowType.STANDARD, analyticsService);
            case T_3:
            case B_3:
            case S_3:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createListEntryVh(view, page, entry, RowType.DOUBLE, analyticsService);
            case D_8:
                // D_8, D_4, the CS group, H_7, TX_1 and TX_2 use the same list factory, but each
                // calls its own creation method, which takes no RowType.
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createD8EntryVh(view, page, entry, analyticsService);
            case D_4:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createD4EntryVh(view, page, entry, analyticsService);
            case CS_1:
            case CS_2:
            case CS_3:
            case CS_4:
            case CS_5:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createCsEntryVh(view, page, entry, analyticsService);
            case H_7:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createH7EntryVh(view, page, entry, analyticsService);
            case TX_1:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createTx1EntryVh(view, page, entry, analyticsService);
            case TX_2:
                return new ListVhFactory(new ListEntryVmFactory(contentActions)).createTx2EntryVh(view, page, entry, analyticsService);

            case DH_1:
            case DH_2:
                // The item-detail view-model factory is the only one given all three of
                // contentActions, pccwDownloadAction and analyticsService.
                return new ItemDetailVhFactory(new ItemDetailEntryVmFactory(contentActions,pccwDownloadAction, analyticsService)).getDetailHeroVh(view, page, entry);
            case D_10:
                return new ItemDetailVhFactory(new ItemDetailEntryVmFactory(contentActions,pccwDownloadAction, analyticsService)).getD10EntryVh(view, page, entry);
            case D_9:
                return new ItemDetailVhFactory(new ItemDetailEntryVmFactory(contentActions,pccwDownloadAction, analyticsService)).getD9EntryVh(view, page, entry);
            case SEARCH_PEOPLE:
                return new PeopleVhFactory(new PeopleEntryVmFactory(contentActions)).createPeopleEntryVh(view, page, entry);
            case U_1:
            case U_2:
            case U_3:
            case U_4:
                return new UserEntryVhFactory(new UserEntryVmFactory(contentActions, pccwDownloadAction)).createUserEntryVh(view, page, entry, analyticsService);
            case AH_1:
            case AH_2:
                return new UserEntryVhFactory(new UserEntryVmFactory(contentActions, pccwDownloadAction)).createAccountHeaderVh(view, page, entry, analyticsService);

            case PB_1:
            case PB_2:
            case PB_3:
            case PB_4:
            case SB_1:
            case SB_2:
            case SB_3:
            case SB_4:
            case TB_2:
            case TB_3:
            case TB_4:
            case TB_1:
                return new BrandedVhFactory(new ListEntryVmFactory(contentActions)).createBrandedVh(view, page, entry, analyticsService);
            case D_2:
                // D_1, D_2 and D_3 bypass the factories: the view holder is created directly with
                // a new ItemDetailViewModel built from the page, entry, contentActions and
                // analyticsService.
                return new D2ViewPagerVh(view, new ItemDetailViewModel(page, entry, contentActions, analyticsService));
            case D_1:
            case D_3:
                return new EpisodesViewPagerVh(view, new ItemDetailViewModel(page, entry, contentActions, analyticsService));
            case LH_1:
            case LFH_1:
                // LH_1, LFH_1 and AH_3 also pass an explicit layout resource to the view holder's
                // constructor.
                return new LhViewHolder(view, new ListHeaderViewModel(contentActions, page, entry), R.layout.lh_view_holder);
            case AH_3:
                return new Ah3ViewHolder(view, new AccountViewModel(contentActions, pccwDownloadAction), R.layout.ah3_view_holder);
            case A_1:
            case A_4:
            case A_5:
            case A_6:
            case A_101:
                // Only the account templates receive sessionManager, and they get null if the
                // four-argument constructor was used. A_2 and A_3 have no case and fall through to
                // the default.
                return new AccountEntryVhFactory(new AccountEntryVmFactory(contentActions, sessionManager, pccwDownloadAction)).createAccountEntryVh(view, page, entry);

            case PR_1:
                return new ItemEntryVhFactory(new ItemEntryVmFactory(contentActions,analyticsService)).createPr1EntryVh(view, page, entry);

            case X_104:
                return new UserEntryVhFactory(new UserEntryVmFactory(contentActions, pccwDownloadAction)).createDownloadEntryVh(view, page, entry);

            // Reached by CUSTOM and by every template without a case, such as A_2, A_3, X3 or
            // TEXT_HEADING. Because toString gives the template string, an unknown entry logs
            // "Custom is not supported" and an A_2 entry logs "A2 is not supported" before a
            // DefaultViewHolder is returned.
            default:
                AxisLogger.instance().e(template.toString() + " is not supported");
                return new DefaultViewHolder(view);
        }
    }


}
