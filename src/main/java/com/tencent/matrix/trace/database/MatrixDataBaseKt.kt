/*
 * String constants that name the entity tables, including the HistoryMessageData table, and the
 * database.
 */
@file:JvmName("MatrixDataBaseKt")

package com.tencent.matrix.trace.database

const val TB_EVIL_METHOD = "tb_evil_method"
const val TB_ANR_INFO = "tb_anr_info"
const val TB_HISTORY_MESSAGE = "tb_history_message"

const val CD_MATRIX_DBNAME = "cd_matrix_db"
