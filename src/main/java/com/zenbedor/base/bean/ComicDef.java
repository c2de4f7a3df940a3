/*
 * Defines the enums for comic sort order, genre and region. The genre and region constants each
 * return a fixed display label from getTypeName. Every enum has a valueOf(int) that turns a stored
 * ordinal back into a constant. ComicInfoBase writes type and area as ordinal() and reads them
 * back through these methods, so the order of the constants is part of the stored data.
 */
package com.zenbedor.base.bean;

public class ComicDef {
	public enum COMIC_SORT_TYPE {
		SORT_NONE, SORT_BY_UPDATE_TIME, SORT_BY_FAVORITE_NUM, SORT_BY_WATCH_NUM, SORT_BY_SCORE;

		/**
		 * Overloads the built-in valueOf(String) to look up by ordinal. An index outside 0..4,
		 * such as -1 or 5, falls back to SORT_NONE instead of throwing.
		 */
		public static COMIC_SORT_TYPE valueOf(int index) {
			if (index < 0 || index >= COMIC_SORT_TYPE.values().length)
				return COMIC_SORT_TYPE.SORT_NONE;
			else
				return COMIC_SORT_TYPE.values()[index];
		}
	};

	public enum COMIC_TYPE {
		COMIC_TYPE_YANQING {
			@Override
			public String getTypeName() {
				return "\u8a00\u60c5";
			}
		},
		COMIC_TYPE_XUANHUAN {
			@Override
			public String getTypeName() {
				return "\u7384\u5e7b";
			}
		},
		COMIC_TYPE_XIUZHEN {
			@Override
			public String getTypeName() {
				return "\u4fee\u771f";
			}
		},
		COMIC_TYPE_LISHI {
			@Override
			public String getTypeName() {
				return "\u6b77\u53f2";
			}
		},
		COMIC_TYPE_WANGYOU {
			@Override
			public String getTypeName() {
				return "\u7db2\u904a";
			}
		},
		COMIC_TYPE_KEHUAN {
			@Override
			public String getTypeName() {
				return "\u79d1\u5e7b";
			}
		},
		COMIC_TYPE_ZONGHE {
			@Override
			public String getTypeName() {
				return "\u7efc\u5408";
			}
		};

		/**
		 * Each constant overrides this with its own label, so adding a constant requires a body.
		 */
		public abstract String getTypeName();

		/**
		 * Seven constants give valid indices 0..6, so valueOf(7) or valueOf(-1) returns
		 * COMIC_TYPE_YANQING, which is also ComicInfoBase's default type.
		 */
		public static COMIC_TYPE valueOf(int index) {
			if (index < 0 || index >= COMIC_TYPE.values().length)
				return COMIC_TYPE.COMIC_TYPE_YANQING;
			else
				return COMIC_TYPE.values()[index];
		}
	};

	public enum COMIC_AREA {
		COMIC_AREA_ALL {
			@Override
			public String getTypeName() {
				return "\u5168\u90e8";
			}
		},
		COMIC_AREA_INLAND {
			@Override
			public String getTypeName() {
				return "\u5185\u5730";
			}
		},
		COMIC_AREA_JAPAN {
			@Override
			public String getTypeName() {
				return "\u65e5\u672c";
			}
		},
		COMIC_AREA_WESTERN {
			@Override
			public String getTypeName() {
				return "\u6b27\u7f8e";
			}
		},
		COMIC_AREA_HKTW {
			@Override
			public String getTypeName() {
				return "\u6e2f\u53f0";
			}
		},
		COMIC_AREA_OTHER {
			@Override
			public String getTypeName() {
				return "\u5176\u5b83";
			}
		};

		public abstract String getTypeName();

		/**
		 * Six constants give valid indices 0..5. Any other stored value maps to COMIC_AREA_ALL.
		 */
		public static COMIC_AREA valueOf(int index) {
			if (index < 0 || index >= COMIC_AREA.values().length)
				return COMIC_AREA.COMIC_AREA_ALL;
			else
				return COMIC_AREA.values()[index];
		}
	};
}
