package com.prirozo.Exam.entity;

//题目选项
public class ExamTestOptionsEntity {
}
