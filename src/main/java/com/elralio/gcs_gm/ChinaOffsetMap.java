package com.elralio.gcs_gm;

/** Map offset correction; MainActivity only declares fields of this type. */
public class ChinaOffsetMap {
}
